/*
 * Sends a password-reset request for an email address and turns the server's reply into updates on
 * the view. resetPassword shows the loader and posts a URL-encoded form through Service, passing
 * this controller as the callback for onSuccess and onError. onSuccess hides the loader and moves
 * the view to its mail-sent state. onError maps the parsed return code to a string resource. The
 * view passed in must also implement IResetPasswordFragment, because onSuccess casts it to that
 * type.
 */
package com.melmetor.cbnradio.views.profile.reset;

import android.content.Context;

import com.android.volley.Request;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.ConnectionDetector;
import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.ApiError;
import com.melmetor.cbnradio.models.Error;
import com.melmetor.cbnradio.services.Service;
import com.melmetor.cbnradio.views.BaseController;
import com.google.gson.Gson;

import java.util.HashMap;

public class ResetPasswordController extends BaseController implements IResetPasswordController {

    /**
     * Resolves the error strings, checks connectivity in onError and builds each Service instance.
     */
    private final Context context;
    /**
     * The same view handed to the base class, kept here for the loader calls and the cast in
     * onSuccess.
     */
    private final IBaseView view;

    ResetPasswordController(IBaseView view, Context context) {
        super(view, context);
        this.context = context;
        this.view = view;
    }

    @Override
    public void onError(Error error) {

        // errorResponse may be null, for example when the body cannot be parsed, and the check
        // below handles that.
        ApiError errorResponse = ApiError.fromBody(error.getResponse());

        // Each known return code gets its own string resource, and any other code falls back to
        // COMMON_ERROR; for example FAILED_INVALID_USERNAME shows
        // R.string.FAILED_USERNAME_INVALID.
        if (errorResponse != null && errorResponse.getReturnCode() != null) {
            if ("FAILED_REQUIRES_CONFIRMATION".equals(errorResponse.getReturnCode())) {
                getView().onError(context.getString(R.string.FAILED_REQUIRES_CONFIRMATION));
            } else if ("FAILED_INVALID_USERNAME".equals(errorResponse.getReturnCode())) {
                getView().onError(context.getString(R.string.FAILED_USERNAME_INVALID));
            } else if ("FAILED_INVALID_EMAIL".equals(errorResponse.getReturnCode())) {
                getView().onError(context.getString(R.string.FAILED_INVALID_EMAIL));
            } else if ("FAILED_INVALID_PASSWORD".equals(errorResponse.getReturnCode())) {
                getView().onError(context.getString(R.string.FAILED_INVALID_PASSWORD));
            } else if ("FAILED_PASSWORD_LENGTH".equals(errorResponse.getReturnCode())) {
                getView().onError(context.getString(R.string.FAILED_PASSWORD_LENGTH));
            } else if ("FAILED_USERNAME_LENGTH".equals(errorResponse.getReturnCode())) {
                getView().onError(context.getString(R.string.FAILED_USERNAME_LENGTH));
            } else if ("FAILED_DUPLICATE_EMAIL".equals(errorResponse.getReturnCode())) {
                getView().onError(context.getString(R.string.FAILED_DUPLICATE_EMAIL));
            } else {
                getView().onError(context.getString(R.string.COMMON_ERROR));
            }
            // Hides the loader after a coded error has been reported.
            view.hideLoader();
        } else {
            // With no usable return code, the message depends on connectivity at the time of
            // failure: offline gives CONNECTION_ERROR and online gives COMMON_ERROR.
            if (!ConnectionDetector.haveNetworkConnectivity(context)) {
                getView().onError(context.getString(R.string.CONNECTION_ERROR));
            } else {
                getView().onError(context.getString(R.string.COMMON_ERROR));
            }
        }
    }

    @Override
    public void onSuccess(String response) {
        Gson gson = new Gson();
        view.hideLoader();
        ((IResetPasswordFragment) view).resetMailSent();
    }

    @Override
    public void resetPassword(String emailId) {
        try {
            // The form carries a fixed app value and the email exactly as the caller passes it;
            // this method does no validation of its own.
            HashMap<String, String> keyPair = new HashMap<>();
            keyPair.put("app", "radio");
            keyPair.put("email", emailId);


            // The loader is shown before dispatch so the success and error callbacks can hide it.
            view.showLoader();
            // 1 = POST
            new Service(context).executeUrlEncoded(Request.Method.POST, "https://www1.radio-service.example/app_feeds/radio/api/passwordreset.php?app=sample-radio", "{}", keyPair, this);
        } catch (Exception e) {
            // Exceptions raised while building or dispatching the request are printed and not
            // rethrown.
            e.printStackTrace();
        }
    }
}

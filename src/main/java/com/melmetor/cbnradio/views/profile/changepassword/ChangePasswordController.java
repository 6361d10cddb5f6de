/*
 * Sends a change-password request and turns the server's reply into calls on the view.
 * changePassword builds the form fields, shows the loader and posts them through Service, passing
 * this controller as the callback whose onSuccess or onError receives the outcome. onSuccess hides
 * the loader and tells the view that the password changed, so the view must also implement
 * IChangePasswordFragment. onError maps a known return code from the error body to a localized
 * message, or falls back to a connection or generic message.
 */
package com.melmetor.cbnradio.views.profile.changepassword;

import android.content.Context;

import com.android.volley.Request;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.ConnectionDetector;
import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.ApiError;
import com.melmetor.cbnradio.services.Service;
import com.melmetor.cbnradio.views.BaseController;
import com.google.gson.Gson;

import java.util.HashMap;

public class ChangePasswordController extends BaseController implements IChangePasswordController {

    /**
     * Kept for string lookups and the connectivity check in onError, and for creating the Service
     * in changePassword.
     */
    private final Context context;
    /**
     * Kept for the loader calls and the IChangePasswordFragment cast in onSuccess.
     */
    private final IBaseView view;

    ChangePasswordController(IBaseView view, Context context) {
        super(view, context);
        this.context = context;
        this.view = view;
    }


    @Override
    public void onError(com.melmetor.cbnradio.models.Error error) {
        // The error body is parsed first; a null result or a null return code sends control to the
        // else branch, which decides between the connection and generic messages.
        ApiError errorObj = ApiError.fromBody(error.getResponse());
        if(errorObj != null && errorObj.getReturnCode() != null){
            // Each known code maps to its own string resource: for example
            // "FAILED_PASSWORD_LENGTH" shows R.string.FAILED_PASSWORD_LENGTH, while any code not
            // listed here shows COMMON_ERROR.
            if("FAILED_REQUIRES_CONFIRMATION".equals(errorObj.getReturnCode())){
                getView().onError(context.getString(R.string.FAILED_REQUIRES_CONFIRMATION));
            } else if("FAILED_INVALID_USERNAME".equals(errorObj.getReturnCode())){
                getView().onError(context.getString(R.string.FAILED_INVALID_UNAME));
            } else if("FAILED_INVALID_PASSWORD".equals(errorObj.getReturnCode())){
                getView().onError(context.getString(R.string.FAILED_INVALID_PASSWORD));
            } else if("FAILED_PASSWORD_LENGTH".equals(errorObj.getReturnCode())){
                getView().onError(context.getString(R.string.FAILED_PASSWORD_LENGTH));
            } else if("FAILED_DUPLICATE_EMAIL".equals(errorObj.getReturnCode())){
                getView().onError(context.getString(R.string.FAILED_DUPLICATE_EMAIL));
            } else if("FAILED_INVALID_EMAIL".equals(errorObj.getReturnCode())){
                getView().onError(context.getString(R.string.FAILED_INVALID_EMAIL));
            } else if("FAILED_PASSWORD".equals(errorObj.getReturnCode())){
                getView().onError(context.getString(R.string.FAILED_PASSWORD));
            } else getView().onError(context.getString(R.string.COMMON_ERROR));
        } else{
            // With no usable code, the device's network state picks the message: no connectivity
            // gives CONNECTION_ERROR, otherwise COMMON_ERROR.
            if(!ConnectionDetector.haveNetworkConnectivity(context)){
                getView().onError(context.getString(R.string.CONNECTION_ERROR));
            }else{
                getView().onError(context.getString(R.string.COMMON_ERROR));
            }
        }
     }

    @Override
    public void onSuccess(String response) {
        Gson gson = new Gson();
        // The loader is hidden before the cast; the cast throws ClassCastException if the view
        // does not implement IChangePasswordFragment.
        view.hideLoader();
        ((IChangePasswordFragment) view).passwordUpdated();
    }


    @Override
    public void changePassword(String cbnUid, String oldPassword, String password) {
        try {
            // Fields go URL-encoded: the fixed app value, cbnUid as the auth cookie, and the old
            // and new passwords exactly as the caller passed them.
            HashMap<String, String> formFields = new HashMap<>();
            formFields.put("app", "radio");
            formFields.put("authcookie", cbnUid);
            formFields.put("old_password", oldPassword);
            formFields.put("new_password", password);
            // Shown before the request starts; onSuccess here or the view's own onError hides it
            // again.
            view.showLoader();
            Service service = new Service(context);
            // 1 is the POST request method
            service.executeUrlEncoded(Request.Method.POST, "https://www1.radio-api.example/app_feeds/radio/api/updatepassword.php?app=YOUR_APP_ID", "{}", formFields, this);
        } catch (Exception e) {
            // An exception while building or sending is only printed, and no view callback
            // follows.
            e.printStackTrace();
        }    }
}

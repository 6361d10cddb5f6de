/*
 * Sends login credentials as a URL-encoded POST through Service and turns the server reply into
 * either a logged-in call on the fragment or an error message for the view. register shows the
 * loader and passes this controller as the callback, so onSuccess or onError runs once the request
 * completes. Known return codes map to localized strings and any other code maps to COMMON_ERROR.
 * On success the contact id is stored as the user name and passed to Appboy as the current user.
 */
package com.melmetor.cbnradio.views.profile.login;

import android.content.Context;

import com.android.volley.Request;
import com.appboy.Appboy;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.ConnectionDetector;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.ApiError;
import com.melmetor.cbnradio.models.LoginResponseModel;
import com.melmetor.cbnradio.services.Service;
import com.melmetor.cbnradio.views.BaseController;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController extends BaseController implements ILoginController {

    /**
     * Set to true only after a SUCCESS return code in onSuccess.
     */
    boolean loggedin = false;
    private final IBaseView view;
    private final Context context;
    private String Username = "one";

    /**
     * Package-private; LoginFragment builds it in onAttach and passes itself as the view, which
     * serves as both IBaseView and ILoginFragment.
     */
    LoginController(IBaseView view, Context context) {
        super(view, context);
        this.context = context;
        this.view = view;
    }

    @Override
    public void register(String client, String password) {

        Username = client;

        try {
            // The form fields sent with the POST; client and password arrive already trimmed by
            // LoginFragment.
            HashMap<String, String> queries = new HashMap<>();
            queries.put("app", "radio");
            queries.put("password", password);
            queries.put("username", client);

            // The loader stays up until onSuccess hides it, or until the view hides it while
            // handling an error.
            view.showLoader();
            // method 1 is a POST request
            new Service(context).executeUrlEncoded(Request.Method.POST,
                    "https://www1.radio.example/app_feeds/radio/api/authenticate.php?app=praise-com-radio",
                    "{}", queries, this);

        } catch (Exception e) {
            // Exceptions thrown while building or queuing the request are printed and not reported
            // to the view.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(com.melmetor.cbnradio.models.Error error) {
        // A parsed body with a returnCode selects a specific message; otherwise connectivity
        // decides between CONNECTION_ERROR and COMMON_ERROR.
        ApiError errorResponse = ApiError.fromBody(error.getResponse());

        if (errorResponse != null && errorResponse.getReturnCode() != null) {
            if ("FAILED_REQUIRES_CONFIRMATION".equals(errorResponse.getReturnCode())) {
                getView().onError(context.getString(R.string.LOGIN_FAILED_REQUIRES_CONFIRMATION));

            } else if ("FAILED_INVALID_PASSWORD".equals(errorResponse.getReturnCode())) {
                getView().onError(context.getString(R.string.FAILED_INVALID_PASSWORD));

            } else if ("FAILED_INVALID_USERNAME".equals(errorResponse.getReturnCode())) {
                getView().onError(context.getString(R.string.FAILED_USERNAME_INVALID));

            } else if ("FAILED_INVALID_EMAIL".equals(errorResponse.getReturnCode())) {
                getView().onError(context.getString(R.string.FAILED_INVALID_EMAIL));

            } else if ("FAILED_PASSWORD_LENGTH".equals(errorResponse.getReturnCode())) {
                getView().onError(context.getString(R.string.FAILED_PASSWORD_LENGTH));

            } else if ("FAILED_DUPLICATE_EMAIL".equals(errorResponse.getReturnCode())) {
                // Only this error path maps FAILED_DUPLICATE_EMAIL; in onSuccess the same code
                // falls through to COMMON_ERROR.
                getView().onError(context.getString(R.string.FAILED_DUPLICATE_EMAIL));

            } else {
                getView().onError(context.getString(R.string.COMMON_ERROR));
            }
        } else {
            // With no body to read, a missing connection is reported as CONNECTION_ERROR rather
            // than the generic message.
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

        String returnCode = null;
        // If the body is not JSON or lacks returnCode, the exception is printed and returnCode
        // stays null, so no message reaches the view and only the loader is hidden.
        try {
            JSONObject jsonObject = new JSONObject(response);
            returnCode = jsonObject.getString("returnCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (returnCode != null) {
            // A response delivered here can still carry a failure code, so each code is checked in
            // turn and unknown ones fall to COMMON_ERROR.
            if ("SUCCESS".equals(returnCode)) {
                loggedin = true;
                // The full body is deserialized only on SUCCESS; the cast of getView() that
                // follows requires the view to implement ILoginFragment.
                LoginResponseModel responseData = gson.fromJson(response, LoginResponseModel.class);

                ((ILoginFragment) getView()).userLoggedIn(responseData);
                // These run after userLoggedIn returns, storing the contact id as the user name
                // and switching the Appboy user to it.
                PreferenceManager.getInstance(context).setUserName(responseData.getContactId());
                Appboy.getInstance(context).changeUser(responseData.getContactId());

            } else if ("FAILED_REQUIRES_CONFIRMATION".equals(returnCode)) {
                getView().onError(context.getString(R.string.LOGIN_FAILED_REQUIRES_CONFIRMATION));

            } else if ("FAILED_INVALID_USERNAME".equals(returnCode)) {
                getView().onError(context.getString(R.string.FAILED_USERNAME_INVALID));

            } else if ("FAILED_INVALID_EMAIL".equals(returnCode)) {
                getView().onError(context.getString(R.string.FAILED_INVALID_EMAIL));

            } else if ("FAILED_INVALID_PASSWORD".equals(returnCode)) {
                getView().onError(context.getString(R.string.FAILED_INVALID_PASSWORD));

            } else if ("FAILED_PASSWORD_LENGTH".equals(returnCode)) {
                getView().onError(context.getString(R.string.FAILED_PASSWORD_LENGTH));

            } else {
                getView().onError(context.getString(R.string.COMMON_ERROR));
            }
        }
        // Runs for every response that reaches onSuccess, including failure codes and unparsable
        // bodies.
        view.hideLoader();
    }
}

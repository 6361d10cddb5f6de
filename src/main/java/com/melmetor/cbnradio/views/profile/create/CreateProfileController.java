/*
 * Sends a registration request and turns the server's reply into calls on the view. register
 * builds the form fields, shows the loader and posts them through Service, passing this controller
 * as the callback whose onSuccess or onError receives the outcome. onSuccess parses the reply into
 * a RegisteredUser and hands it to the view, which must also implement ICreateProfileFragment.
 * onError maps a known return code to a localized message, or falls back to a connection or
 * generic message.
 */
package com.melmetor.cbnradio.views.profile.create;

import android.content.Context;

import com.android.volley.Request;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.ConnectionDetector;
import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.ApiError;
import com.melmetor.cbnradio.models.RegisteredUser;
import com.melmetor.cbnradio.services.Service;
import com.melmetor.cbnradio.views.BaseController;
import com.google.gson.Gson;

import java.util.HashMap;

public class CreateProfileController extends BaseController implements ICreateProfileController {

    /**
     * Kept for string lookups, the connectivity check and creating the Service.
     */
    private final Context context;
    /**
     * Kept for the loader calls and the ICreateProfileFragment cast in onSuccess.
     */
    private final IBaseView view;

    CreateProfileController(IBaseView view, Context context) {
        super(view, context);
        this.context = context;
        this.view = view;
    }


    @Override
    public void onError(com.melmetor.cbnradio.models.Error error) {


        // Only a null parse result reaches the connectivity branch; a parsed body with a null
        // return code matches none of the equals calls and ends in COMMON_ERROR.
        ApiError errorObj = ApiError.fromBody(error.getResponse());
        if(errorObj != null){
            if("FAILED_REQUIRES_CONFIRMATION".equals(errorObj.getReturnCode())){
                getView().onError(context.getString(R.string.FAILED_REQUIRES_CONFIRMATION));
            } else if("FAILED_INVALID_USERNAME".equals(errorObj.getReturnCode())){
                // Username errors use the p_-prefixed resources, for example
                // FAILED_USERNAME_LENGTH shows p_FAILED_USERNAME_LENGTH.
                getView().onError(context.getString(R.string.p_FAILED_USERNAME_INVALID));
            } else if("FAILED_INVALID_EMAIL".equals(errorObj.getReturnCode())){
                getView().onError(context.getString(R.string.FAILED_INVALID_EMAIL));
            }else if("FAILED_INVALID_PASSWORD".equals(errorObj.getReturnCode())){
                getView().onError(context.getString(R.string.FAILED_INVALID_PASSWORD));
            } else if("FAILED_PASSWORD_LENGTH".equals(errorObj.getReturnCode())){
                getView().onError(context.getString(R.string.FAILED_PASSWORD_LENGTH));
            } else if("FAILED_DUPLICATE_EMAIL".equals(errorObj.getReturnCode())){
                getView().onError(context.getString(R.string.FAILED_DUPLICATE_EMAIL));
            } else if("FAILED_DUPLICATE_USERNAME".equals(errorObj.getReturnCode())){
                getView().onError(context.getString(R.string.FAILED_DUPLICATE_USERNAME));
            } else if("FAILED_USERNAME_LENGTH".equals(errorObj.getReturnCode())){
                getView().onError(context.getString(R.string.p_FAILED_USERNAME_LENGTH));
            } else getView().onError(context.getString(R.string.COMMON_ERROR));
        } else{
            // With no parsed body, no network connection gives CONNECTION_ERROR and anything else
            // gives COMMON_ERROR.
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
        // The reply JSON is mapped onto RegisteredUser; the view receives the user before the
        // loader is hidden, and the cast throws if the view is not an ICreateProfileFragment.
        RegisteredUser registeredUser = gson.fromJson(response, RegisteredUser.class);
            ((ICreateProfileFragment) getView()).userRegistered(registeredUser);
        view.hideLoader();
    }


    @Override
    public void register(String firstName, String lastName, String email, String password) {
        try {
            // Fields go URL-encoded: the fixed app value, email, password and the first and last
            // names, as passed by the caller.
            HashMap<String, String> formFields = new HashMap<String, String>();

            formFields.put("app", "radio");
            formFields.put("email", email);
            formFields.put("password", password);
            formFields.put("firstname", firstName);
            formFields.put("lastname", lastName);
            // Shown before the request starts; onSuccess hides it here, otherwise the view's
            // onError is responsible.
            view.showLoader();
            Service service = new Service(context);
            // 1 is the POST request method
            service.executeUrlEncoded(Request.Method.POST, "https://www1.radio-api.example/app_feeds/radio/api/register.php?app=YOUR_APP_ID", "{}", formFields, this);
        } catch (Exception e) {
            // An exception while building or sending is only printed, and no view callback
            // follows.
            e.printStackTrace();
        }
    }
}

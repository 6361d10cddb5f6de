/*
 * Sends a song suggestion as a URL-encoded POST and turns the outcome into calls on the form's
 * view. suggest shows the loader and hands the request to Service, with this controller as the
 * callback target. onSuccess and onError then hide the loader or report a message, and both log an
 * analytics item event. The view given at construction must also implement ISuggestFragment,
 * because onSuccess casts it.
 */
package com.melmetor.cbnradio.views.more.suggest;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.analytics.CBNFireBaseAnalytics;
import com.melmetor.cbnradio.analytics.EventNames;
import com.melmetor.cbnradio.analytics.EventValues;
import com.melmetor.cbnradio.helpers.ConnectionDetector;
import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.ApiError;
import com.melmetor.cbnradio.services.Service;
import com.melmetor.cbnradio.views.BaseController;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class SuggestController extends BaseController implements ISuggestController {

    private final Context context;
    private final IBaseView view;

    SuggestController(IBaseView iBaseView, Context context) {
        super(iBaseView, context);
        this.context = context;
        this.view = iBaseView;
    }

    @Override
    public void onError(com.melmetor.cbnradio.models.Error error) {
        // Each failure is logged to analytics first, before the message is chosen.
        ArrayList<String> parameter = new ArrayList<>();
        parameter.add("SuggestSong error");
        String scrrenName=context.getString(R.string.screen_Player);
        String screen_sub_sec=context.getString(R.string.screen_sub_sec, context.getString(R.string.screen_Player), context.getString(R.string.screen_SuggestSong));
        CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(context, context.getString(R.string.screen_SuggestSong), scrrenName, screen_sub_sec, screen_sub_sec, screen_sub_sec, EventValues.Title,EventNames.ItemEvent,parameter);

        // Known return codes from the parsed error body map to their own string resources, and
        // unknown codes map to COMMON_ERROR. Example: a body whose return code is
        // FAILED_DUPLICATE_EMAIL shows the FAILED_DUPLICATE_EMAIL string.
        ApiError apiError = ApiError.fromBody(error.getResponse());
        if (apiError != null && apiError.getReturnCode() != null) {
            if ("FAILED_REQUIRES_CONFIRMATION".equals(apiError.getReturnCode())) {
                getView().onError(context.getString(R.string.FAILED_REQUIRES_CONFIRMATION));
            } else if ("FAILED_INVALID_USERNAME".equals(apiError.getReturnCode())) {
                getView().onError(context.getString(R.string.FAILED_INVALID_UNAME));
            } else if ("FAILED_INVALID_PASSWORD".equals(apiError.getReturnCode())) {
                getView().onError(context.getString(R.string.FAILED_INVALID_PASSWORD));
            } else if ("FAILED_PASSWORD_LENGTH".equals(apiError.getReturnCode())) {
                getView().onError(context.getString(R.string.FAILED_PASSWORD_LENGTH));
            } else if ("FAILED_DUPLICATE_EMAIL".equals(apiError.getReturnCode())) {
                getView().onError(context.getString(R.string.FAILED_DUPLICATE_EMAIL));
            } else
                getView().onError(context.getString(R.string.COMMON_ERROR));
        } else {
            // Without a parsable return code, device connectivity decides: no network gives
            // CONNECTION_ERROR, and otherwise COMMON_ERROR.
            if (!ConnectionDetector.haveNetworkConnectivity(context)) {
                getView().onError(context.getString(R.string.CONNECTION_ERROR));
            } else
                getView().onError(context.getString(R.string.COMMON_ERROR));
        }
    }

    @Override
    public void onSuccess(String responseObject) {
        Gson gson = new Gson();
        // The loader is hidden before the fragment is notified. The cast throws ClassCastException
        // if the view does not implement ISuggestFragment.
        view.hideLoader();
        ((ISuggestFragment) view).onSongSuggested();
        ArrayList<String> parameter = new ArrayList<>();
        parameter.add("SuggestSong success");
        String scrrenName=context.getString(R.string.screen_Player);
        String screen_sub_sec=context.getString(R.string.screen_sub_sec, context.getString(R.string.screen_Player), context.getString(R.string.screen_SuggestSong));
        CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(context, context.getString(R.string.screen_SuggestSong), scrrenName, screen_sub_sec, screen_sub_sec, screen_sub_sec, EventValues.Title,EventNames.ItemEvent,parameter);

    }

    @Override
    public void suggest(String song, String artist, String email, String station, String subscribe) {
        try {
            // The suggest_song format string is filled with artist, song, station, email and
            // subscribe in that order. The request URL gets the same values, URL-encoded.
            Log.d("suggest", context.getString(R.string.suggest_song, artist, song, station, email, subscribe));
            // No form parameters and an empty JSON body are sent, so the suggestion travels only
            // in the formatted URL. subscribe is left unencoded because the fragment passes only
            // "true" or "false".
            HashMap<String, String> params = new HashMap<>();
            // The loader is shown before the request is built. onSuccess hides it, and on failure
            // the view's onError runs, which in SuggestFragment also hides it.
            view.showLoader();
            Service
                    service = new Service(context);
            // method 1 = POST
            service.executeUrlEncoded(Request.Method.POST, context.getString(R.string.suggest_song, Uri.encode(artist), Uri.encode(song), Uri.encode(station), Uri.encode(email), subscribe), "{}", params, this);
        } catch (Exception e) {
            // Exceptions are only printed here, so the view gets no error callback for them.
            e.printStackTrace();
        }
    }

}

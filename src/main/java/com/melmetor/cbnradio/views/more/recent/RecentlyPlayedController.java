/*
 * Loads a station's recently played songs from its metadata URL through Service and delivers them
 * to the attached view. onSuccess picks one of two Gson models by checking the raw response text,
 * turns it into a song list with Utilities and then hides the loader.
 */
package com.melmetor.cbnradio.views.more.recent;

import android.content.Context;

import com.android.volley.Request;
import com.melmetor.cbnradio.helpers.Utilities;
import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.Error;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.models.StationMetaData;
import com.melmetor.cbnradio.models.StationMetaDataNew;
import com.melmetor.cbnradio.services.Service;
import com.melmetor.cbnradio.views.BaseController;
import com.google.gson.Gson;

public class RecentlyPlayedController extends BaseController implements IRecentlyPlayedController {

    private final Context context;
    /**
     * Used for the loader calls; song delivery casts getView() to IRecentlyPlayedFragment, so the
     * view passed in must implement it.
     */
    private final IBaseView view;


    RecentlyPlayedController(IBaseView view, Context context) {
        super(view, context);
        this.context = context;
        this.view = view;
    }

    @Override
    public void onSuccess(String result) {
        // A response containing the literal "#cdata-section" key goes to StationMetaDataNew and
        // songsFetchedNew; any other JSON goes to the older StationMetaData and songsFetched.
        if (result.contains("#cdata-section")) {
            Gson gson = new Gson();
            StationMetaDataNew stationMetaDataNew = gson.fromJson(result, StationMetaDataNew.class);
            ((IRecentlyPlayedFragment) getView()).songsFetchedNew(Utilities.getRecentlyPlayedNew(stationMetaDataNew));
            view.hideLoader();
        } else {
            Gson gson = new Gson();
            StationMetaData stationMetaData = gson.fromJson(result, StationMetaData.class);
            ((IRecentlyPlayedFragment) getView()).songsFetched(Utilities.getRecentlyPlayed(stationMetaData));
            view.hideLoader();
        }
    }


    @Override
    public void fetchSongs(Station station, boolean showLoader) {

        // The station must be non-null, since its URL is read before the try block.
        String playListUrl = station.getStationMetadataUrl();
        try {
            if (showLoader)
                view.showLoader();
            Service s = new Service(context);
            // A null or empty metadata URL sends no request; instead a fixed error message is
            // reported through onError.
            if (station.getStationMetadataUrl() != null && station.getStationMetadataUrl().length() > 0)
                s.execute(Request.Method.GET, playListUrl, "{}", this);
            else {
                Error error = new Error();
                error.setMessage("Recent playlist is not available for the selected station");
                onError(error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Error error = new Error();
            error.setMessage("Recent playlist is not available for the selected station");
            onError(error);
        }
    }


}

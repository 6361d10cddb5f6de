/*
 * Exposes the station list and the info-feed list from StationRepository as LiveData for the UI,
 * keeping them in an AndroidViewModel so they outlive configuration changes. The constructor
 * builds the repository and fetches the feed list at once. The station list is fetched only on the
 * first getStationList call and then cached in its field, so later calls return the same LiveData.
 */
package com.melmetor.cbnradio.view_model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.melmetor.cbnradio.models.InfoFeedsResponse;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.models.db.CBNDatabase;
import com.melmetor.cbnradio.models.db.StationRepository;

import java.util.List;

public class StationViewModel extends AndroidViewModel {

    StationRepository stationRepository;
    LiveData<List<Station>> stationList;
    private CBNDatabase cbnDatabase;
    LiveData<List<InfoFeedsResponse.InfoFeed>> feedList;
    Application application;

    public StationViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
        stationRepository = new StationRepository(application);
        feedList = stationRepository.getFeedList();
    }

    public LiveData<List<InfoFeedsResponse.InfoFeed>> getFeedList() {
        // The constructor has already set feedList, so this branch runs only if the repository
        // returned null there.
        if (feedList == null) {
            feedList = stationRepository.getFeedList();
        }
        return feedList;
    }

    public LiveData<List<Station>> getStationList() {
        if (stationList == null) {
            stationList = stationRepository.getStationList();
        }
        return stationList;
    }

}

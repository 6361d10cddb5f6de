/*
 * Gives callers observable lists of stations and feeds from the database returned by
 * CBNDatabase.getDatabase. The constructor fetches one LiveData per table, and the getters return
 * those same objects. The two AsyncTask inner classes fetch new LiveData in the background and
 * store it back in the outer fields, so later getter calls return the replacement instead.
 */
package com.melmetor.cbnradio.models.db;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.melmetor.cbnradio.models.InfoFeedsResponse;
import com.melmetor.cbnradio.models.Station;

import java.util.ArrayList;
import java.util.List;

public class StationRepository {
    private String DB_NAME = "cbn-db";

    private DaoFeed feedDao;
    /**
     * The empty LiveData set here is overwritten in the constructor before any getter can run.
     */
    private LiveData<List<InfoFeedsResponse.InfoFeed>> feedList = new LiveData<List<InfoFeedsResponse.InfoFeed>>() {};

    private DaoStation stationDao;
    private LiveData<List<Station>> stationList = new LiveData<List<Station>>() {};

    public StationRepository(Context context) {
        CBNDatabase db = CBNDatabase.getDatabase(context);
        feedDao = db.daoFeedAccess();
        feedList = feedDao.fetchAllFeedFromDb1();

        stationDao = db.daoStationAccess();
        stationList = stationDao.fetchAllStationFromDbForViewModel();
    }

    public LiveData<List<InfoFeedsResponse.InfoFeed>> getFeedList() {
        return feedList;
    }

    public LiveData<List<Station>> getStationList() {
        return stationList;
    }

    public class fetchFeedFromDb extends AsyncTask<Void, Void, LiveData<List<InfoFeedsResponse.InfoFeed>>> {
        List<InfoFeedsResponse.InfoFeed> table;
        private CBNDatabase cbnDatabase;
        Context ctx;

        public fetchFeedFromDb(Context mContext) {
            ctx = mContext;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected LiveData<List<InfoFeedsResponse.InfoFeed>> doInBackground(Void... voids) {
            cbnDatabase = CBNDatabase.getDatabase(ctx);
            // This replaces the outer feedList field the same way fetchStationFromDb replaces
            // stationList.
            feedList = cbnDatabase.daoFeedAccess().fetchAllFeedFromDb1();

            return feedList;
        }

        protected void onPostExecute(ArrayList<String> alFruit) {
        }
    }

    public class fetchStationFromDb extends AsyncTask<Void, Void, LiveData<List<Station>>> {
        List<Station> table;
        Context ctx;

        public fetchStationFromDb(Context mContext) {
            ctx = mContext;
        }

        private CBNDatabase cbnDatabase;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected LiveData<List<Station>> doInBackground(Void... voids) {
            cbnDatabase = CBNDatabase.getDatabase(ctx);
            // This writes to the outer stationList, so getStationList returns this new LiveData
            // from then on. Its query runs only once the LiveData is observed.
            stationList = cbnDatabase.daoStationAccess().fetchAllStationFromDbForViewModel();

            return stationList;
        }

        protected void onPostExecute(ArrayList<String> alFruit) {
        }
    }
}

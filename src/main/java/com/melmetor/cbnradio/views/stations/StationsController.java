/*
 * Fetches the station list from the remote feed and stores it locally. On success the JSON is
 * parsed into a StationArray and passed through Utilities.setStationID. The stations are then
 * inserted into the stations table on a thread-pool task and handed to the view immediately,
 * without waiting for the insert.
 */
package com.melmetor.cbnradio.views.stations;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.melmetor.cbnradio.helpers.Utilities;
import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.models.StationArray;
import com.melmetor.cbnradio.models.db.CBNDatabase;
import com.melmetor.cbnradio.services.Service;
import com.melmetor.cbnradio.views.BaseController;
import com.google.gson.Gson;

import java.util.List;

public class StationsController extends BaseController implements IStationsController{


    private final Context context;

    StationsController(IBaseView iBaseView, Context mcontext) {
        super(iBaseView, mcontext);
        this.context = mcontext;
    }

    @Override
    public void onSuccess(String response) {
        Gson gson = new Gson();
        StationArray stationArray = gson.fromJson(response, StationArray.class);
        Utilities.setStationID(stationArray);

        new insertStationToDb(stationArray.getStations()).
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        ((IStationsFragment) getView()).stationsFetched(stationArray.getStations());



    }





    /**
     * The ads flag is ignored. Exceptions raised while sending are only printed, so in that case
     * no callback reaches the view.
     */
    @Override
    public void fetchStations(boolean isdbAds) {

        try {
            Service service = new Service(context);
            service.execute("feeds/radio/stationlist.aspx?app=praise-com-radio", Request.Method.GET, "{}", this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the feed cache, this task inserts without clearing the table first, so how repeated
     * stations are stored depends on the DAO's insert. As an inner class it reads the outer
     * controller's context.
     */
    public class insertStationToDb extends AsyncTask<Void, Void, Void> {
        private CBNDatabase cbnDatabase;
        List<Station> table;

        public insertStationToDb(List<Station> table) {
            this.table = table;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {

            cbnDatabase = CBNDatabase.getDatabase(context);
            cbnDatabase.daoStationAccess().insertMultipleListRecord(table);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }


}

/*
 * Stores station lists in the app database and reads them back, with AsyncTask inner classes
 * keeping the database work off the main thread. Running insertStationToDb inserts the given list
 * in the background. Its completion callback, on the main thread, then starts fetchStationFromDb
 * on the shared thread pool, and that task loads every stored station.
 */
package com.melmetor.cbnradio.helpers;

import android.content.Context;
import android.os.AsyncTask;

import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.models.db.CBNDatabase;

import java.util.ArrayList;
import java.util.List;

public class FavoritesController implements IFavoritesController {
    private final Context context;

    public FavoritesController(Context mContext) {
        context = mContext;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * As a non-static inner class it needs an enclosing FavoritesController and reads that
     * object's context. The list given to the constructor goes as-is to the DAO's multi-record
     * insert.
     */
    public class insertStationToDb extends AsyncTask<Void, Void, Void> {

        List<Station> table;
        private CBNDatabase cbnDatabase;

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
        protected void onPostExecute(Void aVoid) {
            // The fetch starts only after the insert has finished, so it sees the rows just
            // written.
            new fetchStationFromDb().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            super.onPostExecute(aVoid);
        }
    }

    public class fetchStationFromDb extends AsyncTask<Void, Void, List<Station>> {

        List<Station> table;
        private CBNDatabase cbnDatabase;

        public fetchStationFromDb() {

            this.table = table;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<Station> doInBackground(Void... voids) {
            cbnDatabase = CBNDatabase.getDatabase(context);
            return cbnDatabase.daoStationAccess().fetchAllStationFromDb();
        }

        protected void onPostExecute(ArrayList<String> topics) {

        }
    }
}

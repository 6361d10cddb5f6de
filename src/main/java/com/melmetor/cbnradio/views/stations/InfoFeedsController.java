/*
 * Downloads the info feed list, caches it locally and lets the user save single feeds. A
 * successful reply is parsed by Gson and written to the feeds table on a background task that
 * first empties it. The list is passed to the view at once, without waiting for the write.
 * saveFeed stores one feed per user in a separate saved-feeds table and reports through feedSaved;
 * the user id is read from preferences into a static field, shared by all instances, when each
 * save task is created.
 */
package com.melmetor.cbnradio.views.stations;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.InfoFeedsResponse;
import com.melmetor.cbnradio.models.db.CBNDatabase;
import com.melmetor.cbnradio.models.db.FeedsDBItem;
import com.melmetor.cbnradio.services.Service;
import com.melmetor.cbnradio.views.BaseController;
import com.google.gson.Gson;

import java.util.List;

public class InfoFeedsController extends BaseController implements IInfoFeedsController {

    /**
     * Static and written on the caller's thread in each DatabaseAsync constructor, then read in
     * its background step; a later save task overwrites it for all instances.
     */
    static String currentUserId = "";
    private final Context context;

    InfoFeedsController(IBaseView iBaseView, Context mcontext) {
        super(iBaseView, mcontext);
        this.context = mcontext;
    }

    @Override
    public void onSuccess(String response) {
        Gson gson = new Gson();
        InfoFeedsResponse infoFeedsResponse = gson.fromJson(response, InfoFeedsResponse.class);

        new insertFeedToDb(infoFeedsResponse.getData()).
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        ((IStationsFragment) getView()).feedsFetched(infoFeedsResponse.getData());
    }

    /**
     * The ads flag is not used. The request is a GET for the fixed feed path, answered through
     * onSuccess or onError, and any exception while sending is only printed.
     */
    @Override
    public void fetchInfoFeeds(boolean isdbAds) {

        try {
            Service service = new Service(context);
            service.execute("Feeds/radio/infofeed.aspx?app=praise-com-radio", Request.Method.GET, "{}", this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveFeed(InfoFeedsResponse.InfoFeed data) {
        // execute runs on AsyncTask's default serial executor, so saves are handled one after
        // another.
        new DatabaseAsync(context, getView()).execute(data);
    }

    @Override
    public void fetchAllFeedFromDb(List<InfoFeedsResponse.InfoFeed> data) {

    }

    /**
     * Replaces the cached feed list by deleting everything and then inserting the new list, so the
     * table holds only the latest download. As an inner class it reads the outer controller's
     * context.
     */
    public class insertFeedToDb extends AsyncTask<Void, Void, Void> {
        private CBNDatabase cbnDatabase;
        List<InfoFeedsResponse.InfoFeed> table;

        public insertFeedToDb(List<InfoFeedsResponse.InfoFeed> table) {
            this.table = table;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {

            cbnDatabase = CBNDatabase.getDatabase(context);
            cbnDatabase.daoFeedAccess().deleteAll();
            cbnDatabase.daoFeedAccess().insertMultipleListRecord(table);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    static class DatabaseAsync extends AsyncTask<InfoFeedsResponse.InfoFeed, Void, Boolean> {
        private CBNDatabase cbnDatabase;
        private IBaseView iBaseView;

        private DatabaseAsync(Context context, IBaseView iBaseView) {
            currentUserId = PreferenceManager.getInstance(context).getUserId();
            this.iBaseView = iBaseView;
            cbnDatabase = CBNDatabase.getDatabase(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(InfoFeedsResponse.InfoFeed... infoFeeds) {

            Boolean isSaved = false;

            // Only the first feed passed is used. Its id string must parse as an int, which
            // becomes the row's serial number, and a non-numeric id throws NumberFormatException.
            // A row already present for this id and user leaves isSaved false, as does a
            // constraint violation on insert, so false covers both duplicate cases.
            if (cbnDatabase.daoSaveFeedAccess().recordExists(Integer.parseInt(infoFeeds[0].getId()), currentUserId) == 0) { //insert
                FeedsDBItem dbItem = new FeedsDBItem();
                dbItem.setSlNo(Integer.parseInt(infoFeeds[0].getId()));
                dbItem.setCreatedTime(System.currentTimeMillis());
                dbItem.setUserId(currentUserId);
                dbItem.setFeed(new Gson().toJson(infoFeeds[0]));
                try {
                    cbnDatabase.daoSaveFeedAccess().insertOnlySingleRecord(dbItem);
                    isSaved = true;
                } catch (SQLiteConstraintException exception) {
                    isSaved = false;
                }
            }
            return isSaved;
        }


        @Override
        protected void onPostExecute(Boolean isSaved) {
            ((IStationsFragment) iBaseView).feedSaved(isSaved);
        }
    }

}

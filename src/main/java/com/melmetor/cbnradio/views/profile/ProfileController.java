/*
 * Loads the profile screen's data: user details come from a network POST, and saved feeds are
 * read, deleted one at a time or cleared in the local database. The network reply comes back
 * through onSuccess, which parses it with Gson into a ProfileModel and hands it to the view. Each
 * database job runs in its own AsyncTask on the shared thread pool, does its work off the main
 * thread and reports in onPostExecute on the main thread. Every result is delivered by casting the
 * view to IProfileFragment, so the view passed in must implement it.
 */
package com.melmetor.cbnradio.views.profile;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.InfoFeedsResponse;
import com.melmetor.cbnradio.models.ProfileModel;
import com.melmetor.cbnradio.models.db.CBNDatabase;
import com.melmetor.cbnradio.models.db.FeedsDBItem;
import com.melmetor.cbnradio.services.Service;
import com.melmetor.cbnradio.views.BaseController;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileController extends BaseController implements IProfileController, CBNKeys {
    private final IBaseView view;
    private final Context context;

    ProfileController(IBaseView view, Context context) {
        super(view, context);
        this.context = context;
        this.view = view;
    }

    @Override
    public void onSuccess(String response) {

        Gson gson = new Gson();
        ProfileModel profileModel = gson.fromJson(response,ProfileModel.class);
        ((IProfileFragment) getView()).fetchedUserDetails(profileModel);
        // Closes the loader opened in fetchUserDetails, after the details have been handed over.
        view.hideLoader();
    }

    @Override
    public void fetchFeeds(String userId) {

        final FeedFetchAsync feedFetchAsync = new FeedFetchAsync(context,view,userId);
        // THREAD_POOL_EXECUTOR runs tasks in parallel rather than one at a time, so a fetch and a
        // delete started together may finish in either order.
        feedFetchAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void removeFeed(InfoFeedsResponse.InfoFeed item,int pos) {
        FeedsDBItem feedsDBItem=new FeedsDBItem();
        Gson gson  = new Gson();

        // The id string must be numeric; otherwise parseInt throws here, before any task starts.
        feedsDBItem.setId(Integer.parseInt( item.getId()));
        feedsDBItem.setFeed(gson.toJson(item));
        final FeedDeleteAsync feedDeleteAsync = new FeedDeleteAsync(context,view,feedsDBItem,pos);
        feedDeleteAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void clearFeeds() {
        new FeedDeleteAllAsync(context, view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void fetchUserDetails() {

        try {
            PreferenceManager preferenceManager  = PreferenceManager.getInstance(context);
            HashMap<String, String> headersMap = new HashMap<String, String>();
            // The saved auth cookie is sent as a header with an "app" marker, and the body is an
            // empty JSON object.
            headersMap.put("app", "radio");
            headersMap.put("authcookie", preferenceManager.getCBNAuth() );
            view.showLoader();
            new Service(context).executeUrlEncoded(Request.Method.POST, "https://api.radio-app.example/app_feeds/radio/api/profile.php?app=sample-radio",
                    "{}", headersMap, this);
        }catch (Exception exp){exp.printStackTrace();}
    }


    /**
     * Reads the rows stored for one user and turns each row's JSON string back into an InfoFeed,
     * keeping the order the DAO returns them in.
     */
    static class FeedFetchAsync extends AsyncTask<Void, Void, Boolean> {

        private IBaseView iBaseView;
        List<InfoFeedsResponse.InfoFeed> feeds;
        String userId;

        private CBNDatabase cbnDatabase;

        private FeedFetchAsync( Context context,IBaseView iBaseView,String userId) {

            this.iBaseView = iBaseView;
            cbnDatabase = CBNDatabase.getDatabase(context);
            // Filled on the background thread and read in onPostExecute, which AsyncTask only runs
            // after doInBackground has returned.
            feeds = new ArrayList<>();
            this.userId=userId;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Gson gson = new Gson();

            List<FeedsDBItem> list = cbnDatabase.daoSaveFeedAccess().fetchAllDataByUserId(userId);

            for (int i=0;i<list.size();i++) {
                InfoFeedsResponse.InfoFeed item = gson.fromJson(list.get(i).getFeed(), InfoFeedsResponse.InfoFeed.class);
                feeds.add(item);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean events) {

            ((IProfileFragment) iBaseView).feedsFetched(feeds);
        }
    }

    static class FeedDeleteAsync extends AsyncTask<Void, Void, Boolean> {

        private IBaseView iBaseView;
        String userId;
        private CBNDatabase cbnDatabase;
        private FeedsDBItem feedsDBItem;
        private int pos;

        private FeedDeleteAsync( Context context,IBaseView iBaseView, FeedsDBItem feedsDBItem,int pos) {

            this.iBaseView = iBaseView;
            // Read from preferences when the task is built, so the delete applies to the user who
            // was signed in at that moment.
            userId=PreferenceManager.getInstance(context).getUserId();
            this.pos=pos;
            cbnDatabase = CBNDatabase.getDatabase(context);
            this.feedsDBItem =feedsDBItem;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // Deletes by feed id and user id; pos is not used here and is only passed back so the
            // view can drop that row.
            cbnDatabase.daoSaveFeedAccess().deleteRecordWithId(feedsDBItem.getId(),userId);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean events) {

            ((IProfileFragment) iBaseView).feedRemoved(pos);

        }
    }

    static class FeedDeleteAllAsync extends AsyncTask<Void, Void, Boolean> {

        private IBaseView iBaseView;

        private CBNDatabase cbnDatabase;

        private FeedDeleteAllAsync( Context context,IBaseView iBaseView) {

            this.iBaseView = iBaseView;
            cbnDatabase = CBNDatabase.getDatabase(context);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // No user id is passed here, unlike the fetch and the single delete.
            cbnDatabase.daoSaveFeedAccess().deleteAll();

            return true;
        }

        @Override
        protected void onPostExecute(Boolean events) {

            ((IProfileFragment) iBaseView).feedsTableCleared();

        }
    }
}

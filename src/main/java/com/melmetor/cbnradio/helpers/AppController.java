/*
 * onCreate stores the Application instance in a static field, so getInstance returns null only
 * before the application has been created. getRequestQueuenew builds the Volley queue on first use
 * and reuses it after that. addToRequestQueue tags each request so that cancelPendingRequests can
 * cancel a whole group by its tag. praiseStation and the other fields are plain values that
 * screens set.
 */
package com.melmetor.cbnradio.helpers;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.melmetor.cbnradio.models.Station;

/**
 * The application: it holds the Volley queue that every service call goes through, and the
 * app-wide values that screens and services share.
 */
public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    /**
     * Set while AudioPlayerService runs, so screens know to bind to it.
     */
    public boolean audioServiceRunning;

    private Station praiseStation;

    private int appPosition;

    private int mbottumsheetState;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The queue is built from the application context, so it outlives any activity that adds
     * requests to it.
     */
    public RequestQueue getRequestQueuenew() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Queues the request under the tag (TAG when none is given), so cancelPendingRequests can find it.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueuenew().add(req);
    }

    /**
     * Does nothing before the first request, because the queue only exists after the first add.
     * Passing TAG cancels every request that was queued without its own tag.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public Station getPraiseStation() {
        return praiseStation;
    }

    public void setPraiseStation(Station praiseStation) {
        this.praiseStation = praiseStation;
    }

    public void setAppPosition(int appPosition) {
        this.appPosition = appPosition;
    }

    public void setMbottumsheetState(int mbottumsheetState) {
        this.mbottumsheetState = mbottumsheetState;
    }
}

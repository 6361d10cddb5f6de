/*
 * Sends one tracking event to the Brightcove metrics endpoint on each call. A constructor records
 * the event name in playerStatus and the video id, and the longer constructor also records the
 * engagement fields. CallBrightCovAPIService then builds the URL for that event and adds a Volley
 * POST to the app's shared request queue. The request runs asynchronously and its result is only
 * logged.
 */
package com.melmetor.cbnradio.services;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melmetor.cbnradio.helpers.AppController;

public class BrightCovAPIService{
    Context ctx ;
    private String mUrl;
    private int mRequestMethod = Request.Method.POST;
    /**
     * ContentId fills the video parameter. Session, time, duration, range and video_seconds_viewed
     * are set only by the eight-argument constructor and appear only in the video_engagement URL.
     */
    String ContentId,time,destination,session,duration,range,video_seconds_viewed,source;
    String playerStatus;
    String domain, Brightcoveid;
    String catalog_url;
    /**
     * Stays true after the three-argument constructor and is set false by the eight-argument one.
     */
    boolean type=true;

    public BrightCovAPIService(Context ctx, String playerStatus, String ContentId){
        this.ctx = ctx;
        this.playerStatus=playerStatus;
        this.ContentId = ContentId;
    }

    public BrightCovAPIService(Context ctx, String playerStatus,String ContentId,
                               String session, String time,String duration,
                               String range,String video_seconds_viewed){
        this.type=false;
        this.ctx = ctx;
        this.playerStatus=playerStatus;
        this.ContentId = ContentId;
        this.session = session;
        this.range = range;
        this.time = time;
        this.duration = duration;
        this.video_seconds_viewed = video_seconds_viewed;
    }

    public void CallBrightCovAPIService(){
        domain = "videocloud";
        // Event names match ignoring case, so "VIDEO_VIEW" takes this branch. A null playerStatus
        // throws here, outside the try block. A name that matches no branch leaves mUrl as it was,
        // which is null on the first call.
        if (playerStatus.equalsIgnoreCase("video_view") ) {
            mUrl = "https://metrics.brightcove.com/v2/tracker?event=" + playerStatus
                    + "&domain=videocloud&destination=app://cbnradioapp&account=" + "YOUR_BRIGHTCOVE_ACCOUNT_ID" + "&video=" + ContentId + "&device_os=android";
        }
        else if (playerStatus.equalsIgnoreCase("video_engagement") ) {
            mUrl = "https://metrics.brightcove.com/v2/tracker?event=" + playerStatus
                    + "&domain=videocloud&destination=app://cbnradioapp&account=" + "YOUR_BRIGHTCOVE_ACCOUNT_ID"
                    + "&video=" + ContentId + "&domain=" + domain + "&session=" + session
                    + "&time=" + time + "&range=" + range + "&video_duration=" + duration + "&device_os=android&video_seconds_viewed=" + video_seconds_viewed;

            Log.d("brightcoveApicalling","firing APi----"+mUrl);

        }

        else if (playerStatus.equalsIgnoreCase("error") ) {

            // The error and ad_mode_complete events carry no video id and use the current time in
            // milliseconds as the session, so each call sends a new session value.
            mUrl = "http://metrics.brightcove.com/tracker?event=" + playerStatus
                    + "&session=" + System.currentTimeMillis() + "&destination=app://cbnradioapp&domain=videocloud&account=YOUR_BRIGHTCOVE_ACCOUNT_ID&device_os=android";

        }

        else if (playerStatus.equalsIgnoreCase("ad_mode_complete") ) {
            mUrl = "http://metrics.brightcove.com/tracker?event=" + playerStatus
                    + "&session=" + System.currentTimeMillis() + "&destination=app://cbnradioapp&domain=videocloud&account=YOUR_BRIGHTCOVE_ACCOUNT_ID&device_os=android";
        }
        else if (playerStatus.equalsIgnoreCase("video_impression") ) {
            // Impression and play_request events send the video id with a time-based session, not
            // the session passed to the constructor.
            mUrl = "http://metrics.brightcove.com/tracker?event=video_impression&session=" + System.currentTimeMillis() + "&destination=app://cbnradioapp&video=" +ContentId + "&domain=videocloud&account=YOUR_BRIGHTCOVE_ACCOUNT_ID&device_os=android";
        }

        else if (playerStatus.equalsIgnoreCase("play_request") ) {
            mUrl = "http://metrics.brightcove.com/tracker?event=play_request&session=" + System.currentTimeMillis() + "&destination=app://cbnradioapp&video=" +ContentId + "&domain=videocloud&account=YOUR_BRIGHTCOVE_ACCOUNT_ID&device_os=android";
        }
        try {
            // The request goes out as a POST with all its data in the query string. Both listeners
            // only log, so the caller learns nothing of success or failure.
            StringRequest req = new StringRequest(mRequestMethod, mUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("brightcoveApicalling","firing APi----Successs----");

                        }


                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("brightcoveApicalling","firing APi----failed----");
                }
            });

            RequestQueue reqQueue = AppController.getInstance().getRequestQueuenew();
            reqQueue.add(req);
        }catch (Exception e){
            Log.d("servcie error",e.getMessage());
        }
    }



}

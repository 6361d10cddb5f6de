/*
 * Fetches an on-demand playlist and hands it to an IOnDemandPlayer. fetchPlaylist stores the ad
 * and reset flags in fields, then posts an empty JSON object through Service, passing this
 * controller. onSuccess parses the JSON array into songs, gives jingles their art and passes the
 * songs and stored flags to the player, while onError reports the failure. Because the flags are
 * fields, a second fetch made before the first answers overwrites them for both.
 */
package com.melmetor.cbnradio.services;

import android.content.Context;
import android.util.Log;

import com.melmetor.cbnradio.models.OnDemandSong;
import com.melmetor.cbnradio.views.BaseController;
import com.google.gson.Gson;

import org.json.JSONException;

public class OnDemandController extends BaseController implements IOnDemandController {


    private IOnDemandPlayer iOnDemandPlayer;
    private final Context context;
    private boolean shouldResetRecentlyPlayed;
    private boolean shouldLoadAd;

    public OnDemandController(Context context, IOnDemandPlayer iOnDemandPlayer) {
        super(null,context);
        this.context= context;
        this.iOnDemandPlayer = iOnDemandPlayer;
    }

    @Override
    public void fetchPlaylist(String aodStationId, boolean shouldLoadAd, boolean shouldResetRecentlyPlayed){
        Log.d("CBN_PLAYER"," play list fecthing begin ");
        try{
            this.shouldResetRecentlyPlayed = shouldResetRecentlyPlayed;
            this.shouldLoadAd=shouldLoadAd;
            Service service = new Service(context);
            service.executeArrayReq(com.android.volley.Request.Method.POST, aodStationId, "{}", this);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onError(com.melmetor.cbnradio.models.Error error) {
        iOnDemandPlayer.errorFetchingPlaylist();
        Log.d("OnDemandController", error.toString());
    }

    @Override
    public void onSuccess(String result) throws JSONException {
        Log.d("CBN_PLAYER"," play list fecthing sucess");
        Gson gson = new Gson();
        OnDemandSong[] listSong = gson.fromJson(result, OnDemandSong[].class);

        // A jingle takes the art of the song before it
        for (int i=0;i<listSong.length;i++){
            // The loop works forward, so a run of jingles all take the art from before the run:
            // for [song with art A, Jingle, Jingle] both jingles get A. A jingle at index 0 keeps
            // its own art.
            if (listSong[i].getAlbum().equalsIgnoreCase("Jingle") && i!=0){
                listSong[i].setArt(listSong[i-1].getArt());
            }
        }


        iOnDemandPlayer.playlistFetched(listSong, shouldLoadAd, shouldResetRecentlyPlayed);
    }

}

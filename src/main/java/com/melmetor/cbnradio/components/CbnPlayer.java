/*
 * Provides an abstract ExoPlayer Player whose interface methods are empty stubs, so a subclass
 * overrides only what it needs. A static player field holds the instance returned by getplayer.
 * threadSetUp starts a repeating Handler task that logs this instance's play-when-ready flag once
 * a second while that static field is set, and stops once it is null.
 */
package com.melmetor.cbnradio.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Player implementation whose overrides do nothing and return 0, false or null.
 */
public abstract class CbnPlayer implements Player {

    /**
     * This field is read by getplayer and by threadSetUp's loop, which stops once it is null.
     */
    static CbnPlayer player;

    public static CbnPlayer getplayer(Context ctx){

        if(player ==null){
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(ctx);
            DefaultLoadControl loadControl = new DefaultLoadControl();
        }
        return player;
    }


    @Override
    public Looper getApplicationLooper() {
        return null;
    }

    /**
     * Listeners are neither stored nor called, so no player events reach them unless a subclass
     * overrides these methods.
     */
    @Override
    public void addListener(Listener listener) {

    }

    @Override
    public void removeListener(Listener listener) {

    }

    /**
     * 0 matches none of Player's STATE_ constants, which run from STATE_IDLE at 1 to STATE_ENDED
     * at 4, so callers comparing against them match nothing.
     */
    @Override
    public int getPlaybackState() {
        return 0;
    }

    /**
     * Returning false makes threadSetUp's loop log not playing unless a subclass overrides this.
     */
    @Override
    public boolean getPlayWhenReady() {
        return false;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {

    }

    /**
     * In this class the repeat mode stays REPEAT_MODE_OFF, because setRepeatMode below ignores its
     * argument.
     */
    @Override
    public int getRepeatMode() {
        return REPEAT_MODE_OFF;
    }

    @Override
    public void setRepeatMode(int repeatMode) {

    }

    @Override
    public boolean getShuffleModeEnabled() {
        return false;
    }

    @Override
    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {

    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void seekToDefaultPosition() {

    }

    @Override
    public void seekToDefaultPosition(int windowIndex) {

    }

    /**
     * Positions passed to seekTo are dropped, so getCurrentPosition and getContentPosition still
     * return 0.
     */
    @Override
    public void seekTo(long positionMs) {

    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {

    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return null;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {

    }

    @Override
    public void stop() {

    }

    public void stop(boolean reset) {

    }

    @Override
    public void release() {

    }

    public int getRendererCount() {
        return 0;
    }

    public int getRendererType(int index) {
        return 0;
    }

    public TrackGroupArray getCurrentTrackGroups() {
        return null;
    }

    public TrackSelectionArray getCurrentTrackSelections() {
        return null;
    }

    @Override
    public Object getCurrentManifest() {
        return null;
    }

    @Override
    public Timeline getCurrentTimeline() {
        return null;
    }

    @Override
    public int getCurrentPeriodIndex() {
        return 0;
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public int getNextWindowIndex() {
        return 0;
    }

    @Override
    public int getPreviousWindowIndex() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getBufferedPosition() {
        return 0;
    }

    @Override
    public long getTotalBufferedDuration() {
        return 0;
    }

    @Override
    public boolean isPlayingAd() {
        return false;
    }

    @Override
    public int getCurrentAdGroupIndex() {
        return 0;
    }

    @Override
    public int getCurrentAdIndexInAdGroup() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getBufferedPercentage() {
        return 0;
    }

    @Override
    public boolean isCurrentWindowDynamic() {
        return false;
    }

    @Override
    public boolean isCurrentWindowSeekable() {
        return false;
    }

    @Override
    public long getContentPosition() {
        return 0;
    }

    @Override
    public long getContentBufferedPosition() {
        return 0;
    }

    @Nullable
    public ExoPlaybackException getPlaybackError() {
        return null;
    }

    @Nullable
    public ExoPlayer.AudioComponent getAudioComponent() {
        return null;
    }

    @Nullable
    public ExoPlayer.VideoComponent getVideoComponent() {
        return null;
    }

    @Nullable
    public ExoPlayer.TextComponent getTextComponent() {
        return null;
    }

    @Nullable
    public Object getCurrentTag() {
        return null;
    }

    @Override
    public long getContentDuration() {
        return 0;
    }


   /**
    * The handler is created by threadSetUp and reused by the repeating task to post itself again.
    */
   Handler handler;

  void  threadSetUp(){
        Log.d("brightcoveApicalling","thread set upcalled---");
        // The no-argument Handler binds to the calling thread's Looper, so threadSetUp must run on
        // a thread that has one, such as the main thread; otherwise the constructor throws.
        handler = new Handler();
        // Logs the play state every second while a player instance exists
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(player != null ){

                    // getPlayWhenReady here is this instance's method, not the static player's.
                    if(getPlayWhenReady())
                        Log.d("brightcoveApicalling","thread set upcalled---playing");
                    else
                        Log.d("brightcoveApicalling","thread set upcalled--- not playing");
                    // Reposting with a 1000 ms delay keeps the check running once a second until
                    // player is null.
                    handler.postDelayed(this, 1000);



                }else{
                    Log.d("brightcoveApicalling","thread set upcalled--- removed");
                    // The task has already run, so not posting again ends the loop;
                    // removeCallbacks also clears any other queued copy of this Runnable.
                    handler.removeCallbacks(this);
                }
            }
        }, 1000);
  }



}

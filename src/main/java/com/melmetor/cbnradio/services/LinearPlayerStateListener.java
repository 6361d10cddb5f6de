/*
 * Translates ExoPlayer player events into calls on an IPlayerStateListener. Playback state changes
 * become the CBNKeys playback constants, errors become PLAYBACK_ERROR and position discontinuities
 * become audioChanged; the other callbacks only log. The wrapped listener is stored as given and
 * used by every reporting callback, so it must not be null.
 */
package com.melmetor.cbnradio.services;

import android.util.Log;

import com.melmetor.cbnradio.helpers.CBNKeys;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;

class LinearPlayerStateListener implements Player.Listener, CBNKeys {
    private IPlayerStateListener iPlayerStateListener;

    LinearPlayerStateListener(IPlayerStateListener iPlayerStateListener) {
        this.iPlayerStateListener = iPlayerStateListener;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Log.d("brightcoveApicalling","listener -----"+timeline.toString());
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Log.d("StationLinearPlayer", "onTracksChanged");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.d("StationLinearPlayer", "onLoadingChanged");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // READY is split on playWhenReady. A loaded stream that has been paused arrives as READY
        // with playWhenReady false and is reported as PLAYBACK_STATE_PAUSED, while READY with true
        // is reported as PLAYBACK_STATE_STARTED. There is no default case, so a state outside
        // these four reports nothing.
        switch (playbackState) {
            case Player.STATE_IDLE:
                Log.d("CBN_PLAYER"," main player idle");
                Log.d("StationLinearPlayer", "STATE_IDLE");
                iPlayerStateListener.playerStateChanged(PLAYBACK_STATE_IDLE);
                break;
            case Player.STATE_BUFFERING:
                Log.d("StationLinearPlayer", "PLAYBACK_STATE_LOADING");
                iPlayerStateListener.playerStateChanged(PLAYBACK_STATE_LOADING);
                Log.d("CBN_PLAYER"," main player buffering");
                break;
            case Player.STATE_READY:
                Log.d("StationLinearPlayer", "PLAYBACK_STATE_STARTED");
                Log.d("CBN_PLAYER"," main player ready");
                if (playWhenReady){
                    iPlayerStateListener.playerStateChanged(PLAYBACK_STATE_STARTED);
                }else {
                    iPlayerStateListener.playerStateChanged(PLAYBACK_STATE_PAUSED);
                }
                break;
            case Player.STATE_ENDED:
                Log.d("CBN_PLAYER"," main player ended");
                Log.d("StationLinearPlayer", "PLAYBACK_STATE_STOPPED");
                iPlayerStateListener.playerStateChanged(PLAYBACK_STATE_ENDED);
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Log.d("StationLinearPlayer", "onRepeatModeChanged");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Log.d("StationLinearPlayer", "onShuffleModeEnabledChanged");
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Log.d("StationLinearPlayer", "onPlayerError");
        // Every playback error is reported with the same constant, and the error itself is not
        // passed on.
        iPlayerStateListener.playerStateChanged(PLAYBACK_ERROR);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Log.d("StationLinearPlayer", "onPositionDiscontinuity");
        // Called for every discontinuity reason, so a seek reports audioChanged just as a move to
        // the next item does.
        iPlayerStateListener.audioChanged();
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.d("StationLinearPlayer", "onPlaybackParametersChanged");
    }

    public void onSeekProcessed() {
        Log.d("StationLinearPlayer", "onSeekProcessed");
    }
}

/*
 * Wraps AudioManager so that callers pass one AudioFocusRequestCompat to both requestAudioFocus
 * and abandonAudioFocus. Each method chooses the API 26 request object or the older listener calls
 * by SDK level. The player reacts only if the listener from getListenerForPlayer is the one inside
 * that request.
 */
package com.melmetor.cbnradio.helpers;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.melmetor.cbnradio.interfaces.IPlayBack;

/**
 * Requests and abandons audio focus, and gives a focus listener that drives a player: it pauses on
 * a loss, ducks to VOLUME_DUCK while another app speaks, and on a gain goes back to VOLUME_NORMAL
 * and plays again if a short loss had paused it.
 */
public class AudioFocusHelper implements CBNKeys {
    private final AudioManager audioManager;

    public AudioFocusHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Returns true only for an immediate grant; a delayed grant and a refusal both return false.
     */
    public boolean requestAudioFocus(AudioFocusRequestCompat request) {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = audioManager.requestAudioFocus(request.getAudioFocusRequest());
        } else {
            result = audioManager.requestAudioFocus(request.getOnAudioFocusChangeListener(), request.getLegacyStreamType(), request.getFocusGain());
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus(AudioFocusRequestCompat request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(request.getAudioFocusRequest());
        } else {
            audioManager.abandonAudioFocus(request.getOnAudioFocusChangeListener());
        }
    }

    public AudioManager.OnAudioFocusChangeListener getListenerForPlayer(IPlayBack player) {
        return new AudioManager.OnAudioFocusChangeListener() {
            // Each listener keeps its own flag recording whether a short loss interrupted
            // playback.
            private boolean playOnGain;

            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        player.setVolume(VOLUME_NORMAL);
                        if (playOnGain) {
                            player.play();
                        }
                        playOnGain = false;
                        break;
                    // Ducking only lowers the volume; the next GAIN sets it back to VOLUME_NORMAL.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        player.setVolume(VOLUME_DUCK);
                        break;
                    // Example: while playing, this sets playOnGain to true and pauses, and the
                    // next GAIN plays again and clears the flag. If the player was already paused,
                    // the flag stays false and a GAIN does not restart it.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        playOnGain = player.isPlaying();
                        player.pause();
                        break;
                    // A permanent loss clears the flag, so a later gain restores the volume but
                    // never restarts playback.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        playOnGain = false;
                        player.pause();
                        break;
                    default:
                        break;
                }
            }
        };
    }
}

/*
 * A Builder collects the focus gain, listener, attributes and two flags, and build copies them
 * into an immutable request. AudioFocusHelper reads it in one of two ways. On API 26 and later,
 * getAudioFocusRequest builds a platform AudioFocusRequest. On earlier levels it uses
 * getFocusGain, the listener and getLegacyStreamType. When no attributes are set, old levels use
 * STREAM_MUSIC and new levels use the platform default.
 */
package com.melmetor.cbnradio.helpers;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.media.AudioAttributesCompat;

/**
 * An audio focus request that AudioFocusHelper can make on every API level: an AudioFocusRequest
 * from API 26, the focus gain, stream and listener before that.
 */
public class AudioFocusRequestCompat {
    private final int focusGain;
    private final AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    private final AudioAttributesCompat audioAttributesCompat;
    private final boolean willPauseWhenDucked;
    private final boolean acceptsDelayedFocusGain;

    /**
     * Copies every Builder field, so later changes to the Builder do not alter a request that was
     * already built.
     */
    private AudioFocusRequestCompat(Builder builder) {
        focusGain = builder.focusGain;
        onAudioFocusChangeListener = builder.onAudioFocusChangeListener;
        audioAttributesCompat = builder.audioAttributesCompat;
        willPauseWhenDucked = builder.willPauseWhenDucked;
        acceptsDelayedFocusGain = builder.acceptsDelayedFocusGain;
    }

    public int getFocusGain() {
        return focusGain;
    }

    public AudioManager.OnAudioFocusChangeListener getOnAudioFocusChangeListener() {
        return onAudioFocusChangeListener;
    }

    int getLegacyStreamType() {
        // Without attributes the stream is STREAM_MUSIC; with attributes, AudioAttributesCompat
        // maps them to a legacy stream type.
        return audioAttributesCompat == null ? AudioManager.STREAM_MUSIC : audioAttributesCompat.getLegacyStreamType();
    }

    @RequiresApi(Build.VERSION_CODES.O)
    AudioFocusRequest getAudioFocusRequest() {
        AudioFocusRequest.Builder builder = new AudioFocusRequest.Builder(focusGain)
                .setOnAudioFocusChangeListener(onAudioFocusChangeListener)
                .setWillPauseWhenDucked(willPauseWhenDucked)
                .setAcceptsDelayedFocusGain(acceptsDelayedFocusGain);
        if (audioAttributesCompat != null) {
            // unwrap returns the wrapped platform object typed as Object, so it is cast for the
            // platform builder.
            builder.setAudioAttributes((AudioAttributes) audioAttributesCompat.unwrap());
        }
        return builder.build();
    }

    public static final class Builder {
        private int focusGain;
        private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
        private AudioAttributesCompat audioAttributesCompat;
        private boolean willPauseWhenDucked;
        private boolean acceptsDelayedFocusGain;

        /**
         * Until their setters are called, both flags are false and the listener and attributes are
         * null.
         */
        public Builder(int focusGain) {
            this.focusGain = focusGain;
        }

        public Builder setFocusGain(int focusGain) {
            this.focusGain = focusGain;
            return this;
        }

        public Builder setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
            this.onAudioFocusChangeListener = listener;
            return this;
        }

        public Builder setAudioAttributes(AudioAttributesCompat attributes) {
            this.audioAttributesCompat = attributes;
            return this;
        }

        public Builder setWillPauseWhenDucked(boolean willPauseWhenDucked) {
            this.willPauseWhenDucked = willPauseWhenDucked;
            return this;
        }

        public Builder setAcceptsDelayedFocusGain(boolean acceptsDelayedFocusGain) {
            this.acceptsDelayedFocusGain = acceptsDelayedFocusGain;
            return this;
        }

        public AudioFocusRequestCompat build() {
            return new AudioFocusRequestCompat(this);
        }
    }
}

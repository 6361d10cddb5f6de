/*
 * Callback for player state codes, passed as plain ints, and for a change of audio.
 */
package com.melmetor.cbnradio.services;

/**
 * Receives the player's state codes from LinearPlayerStateListener, and audio changes.
 */
public interface IPlayerStateListener {
    void playerStateChanged(int state);

    void audioChanged();
}

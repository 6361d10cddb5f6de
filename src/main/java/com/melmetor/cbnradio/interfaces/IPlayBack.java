/*
 * Playback control contract: play, stop, pause, playing-state query and volume.
 */
package com.melmetor.cbnradio.interfaces;

public interface IPlayBack
{
    void play();
    void stop();
    void pause();
    boolean isPlaying();
    void setVolume(float volume);
}

/*
 * Single-method callback for the play timer, called with the current count on each tick.
 */
package com.melmetor.cbnradio.services_new;

/**
 * Receives the play-time tick, in seconds.
 */
public interface IPlayerHandler {
    void notifyTimer(int time);
}

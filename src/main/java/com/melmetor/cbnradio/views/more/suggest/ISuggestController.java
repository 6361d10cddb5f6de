/*
 * Declares the controller call that sends one song suggestion, with every field, subscribe
 * included, passed as a string.
 */
package com.melmetor.cbnradio.views.more.suggest;

import com.melmetor.cbnradio.interfaces.IBaseController;

/**
 * Sends a song suggestion.
 */
public interface ISuggestController extends IBaseController {
    void suggest(String song, String artist, String email, String station, String subscribe);
}

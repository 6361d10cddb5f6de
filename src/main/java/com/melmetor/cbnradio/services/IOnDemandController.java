/*
 * Loads the playlist of an on-demand station, with two flags: whether to load an ad and whether to
 * reset recently played.
 */
package com.melmetor.cbnradio.services;

import com.melmetor.cbnradio.interfaces.IBaseController;

/**
 * Fetches an on-demand playlist.
 */
public interface IOnDemandController extends IBaseController {
    void fetchPlaylist(String aodStationId, boolean shouldLoadAd, boolean shouldResetRecentlyPlayed);
}

/*
 * Callback for a playlist fetch: the songs with flags to play the first one and clear recents, or
 * a bare failure signal.
 */
package com.melmetor.cbnradio.services;

import com.melmetor.cbnradio.models.OnDemandSong;

/**
 * Receives the on-demand playlist that OnDemandController fetched, or its failure.
 */
public interface IOnDemandPlayer {
    void playlistFetched(OnDemandSong[] songs, boolean playFirstSong, boolean clearRecents);

    void errorFetchingPlaylist();
}

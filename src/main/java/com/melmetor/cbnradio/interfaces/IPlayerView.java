/*
 * Callbacks a player screen implements: receiving fetched stations and recent plays, login state
 * changes, navigation, playback controls, and answers it returns such as the previous song and
 * current song image.
 */
package com.melmetor.cbnradio.interfaces;

import android.graphics.Bitmap;

import com.melmetor.cbnradio.models.LoginResponseModel;
import com.melmetor.cbnradio.models.Station;

import java.util.ArrayList;

public interface IPlayerView
{
    void stationsFetched(ArrayList<Station> categories);
    void showRecentlyPlayed(Station station);
    String getPreviousStationSong();
    boolean canLoadMore();
    void loggedIn(boolean userLoggedIn,LoginResponseModel userObject);
    void loggedOut();
    void openDrawer();
    /**
     * Callers choose per call, through the three flags, whether metadata is shown, whether a
     * loader appears and whether a log entry is posted.
     */
    void playStation(Station station,boolean showMetaData,boolean showLoader,boolean shouldPostLog);
    Bitmap getCurrentSongImage();
    void openProfile();
    void showHome();
    void setPlayerViewState(int state);
    void play();
    void pause();
    void skip();
    void suggestSong();
    void hideKeyBoard();
}

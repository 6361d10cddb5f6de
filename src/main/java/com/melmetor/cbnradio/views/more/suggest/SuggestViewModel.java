/*
 * AndroidViewModel holding one draft of the suggestion form, saved in a single call and read back
 * through getters.
 */
package com.melmetor.cbnradio.views.more.suggest;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * Holds a draft of the suggest-a-song form across onPause and onResume, like ContactViewModel.
 */
public class SuggestViewModel extends AndroidViewModel {

    /**
     * Static, so every instance shares it and it outlives any one ViewModel; SaveSuggestViewModel
     * overwrites it for all of them.
     */
    public static Boolean state = false;
    private String songName;
    private String artistName;
    private String email;
    private boolean subscribe;
    private long time;

    public SuggestViewModel(Application application) {
        super(application);
    }

    /**
     * Sets every field at once, so each save replaces all stored values with the ones passed,
     * nulls included.
     */
    public void SaveSuggestViewModel(Boolean state, String songName, String artistName, String email, long time, boolean subscribe) {
        SuggestViewModel.state = state;
        this.songName = songName;
        this.artistName = artistName;
        this.email = email;
        this.time = time;
        this.subscribe = subscribe;
    }

    public long getTime() {
        return time;
    }

    public String getSongName() {
        return songName;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getEmail() {
        return email;
    }

    public boolean isSubscribe() {
        return subscribe;
    }
}

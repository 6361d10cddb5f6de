/*
 * Gson fills the nine playlist fields from their JSON keys. src and dur have only getters, so
 * parsing is the only way they are set. The player writes playBackState and playingAd while the
 * song plays.
 */
package com.melmetor.cbnradio.models;

import com.google.gson.annotations.SerializedName;
import com.melmetor.cbnradio.helpers.CBNKeys;

/**
 * One song of an on-demand playlist; src is its HLS stream and dur its length in whole seconds.
 * playBackState and playingAd are the player's state for it, not part of the playlist.
 */
public class OnDemandSong {
    @SerializedName("title")
    private String title;

    @SerializedName("artist")
    private String artist;

    @SerializedName("album")
    private String album;

    @SerializedName("art")
    private String art;

    @SerializedName("src")
    private String src;

    /**
     * Kept as the text that was sent, and null when the key is missing; converting it to a number
     * is up to the reader.
     */
    @SerializedName("dur")
    private String dur;

    @SerializedName("bcid")
    private String bcid;

    @SerializedName("composer")
    private String composer;

    @SerializedName("label")
    private String label;

    /**
     * Every song Gson creates starts at PLAYBACK_STATE_IDLE, because Gson runs field initializers
     * through the default constructor.
     */
    private int playBackState = CBNKeys.PLAYBACK_STATE_IDLE;
    /**
     * False until the player marks an ad as playing for this song.
     */
    private boolean playingAd;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArt() {
        return art;
    }

    public void setArt(String art) {
        this.art = art;
    }

    public String getSrc() {
        return src;
    }

    public String getDur() {
        return dur;
    }

    public String getBcid() {
        return bcid;
    }

    public void setBcid(String bcid) {
        this.bcid = bcid;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPlayBackState() {
        return playBackState;
    }

    public void setPlayBackState(int playBackState) {
        this.playBackState = playBackState;
    }

    public boolean isPlayingAd() {
        return playingAd;
    }

    public void setPlayingAd(boolean playingAd) {
        this.playingAd = playingAd;
    }
}

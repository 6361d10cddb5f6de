/*
 * Reduced song record with only artist, title and conductor strings, filled by Gson from
 * capitalised JSON keys; unlike Song, it is not Serializable and every getter returns String.
 */
package com.melmetor.cbnradio.models;

import com.google.gson.annotations.SerializedName;

public class SongNew {


    @SerializedName("Artist")
    private String Artist;

    @SerializedName("Title")
    private String Title;

    @SerializedName("Conductor")
    private String Conductor;

    /**
     * Methods
     */

    public String getArtist() {
        return Artist;
    }

    public void setArtist(String artist) {
        Artist = artist;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getConductor() {
        return Conductor;
    }

    public void setConductor(String conductor) {
        Conductor = conductor;
    }



}

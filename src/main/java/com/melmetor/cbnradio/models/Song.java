/*
 * Song metadata (artist, title, album, image, purchase, other and conductor) mapped from
 * capitalised JSON keys by Gson and marked Serializable for Java serialization. The SerializedName
 * values, not the capitalised field names, decide which JSON key fills each field.
 */
package com.melmetor.cbnradio.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Song implements Serializable {

    @SerializedName("Artist")
    private String Artist;

    @SerializedName("Title")
    private String Title;

    @SerializedName("Album")
    private String Album;

    @SerializedName("Image")
    private String Image;

    @SerializedName("Purchase")
    private String Purchase;

    @SerializedName("Other")
    private String Other;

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

    public String getAlbum() {
        return Album;
    }

    public void setAlbum(String album) {
        Album = album;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getPurchase() {
        return Purchase;
    }

    public void setPurchase(String purchase) {
        Purchase = purchase;
    }

    /**
     * Returns the String field typed as Object, so callers must cast to use it as text.
     */
    public Object getOther() {
        return Other;
    }

    public void setOther(String other) {
        Other = other;
    }

    /**
     * Also a String field exposed as Object; a cast is needed for text use.
     */
    public Object getConductor() {
        return Conductor;
    }

    public void setConductor(String conductor) {
        Conductor = conductor;
    }
}

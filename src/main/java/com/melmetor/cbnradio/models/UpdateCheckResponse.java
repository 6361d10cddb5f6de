/*
 * A read-only result filled by Gson. updateNeeded stays a string, so it must be compared as text,
 * not as a number.
 */
package com.melmetor.cbnradio.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the app version check: updateNeeded is "1" when this build must be updated.
 */
public class UpdateCheckResponse {
    @SerializedName("update_needed")
    private String updateNeeded;

    /**
     * The JSON key is message, but the field and getter keep the spelling mesage.
     */
    @SerializedName("message")
    private String mesage;

    @SerializedName("url_text")
    private String urlText;

    @SerializedName("url_android")
    private String urlAndroid;

    public String getUpdateNeeded() {
        return updateNeeded;
    }

    public String getMesage() {
        return mesage;
    }

    public String getUrlText() {
        return urlText;
    }

    public String getUrlAndroid() {
        return urlAndroid;
    }
}

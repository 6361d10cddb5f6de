/*
 * Gson fills stations from the key stations. getStations returns that same list, or null when the
 * key is absent.
 */
package com.melmetor.cbnradio.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Root object of the station list.
 */
public class StationArray {
    @SerializedName("stations")
    private ArrayList<Station> stations;

    public ArrayList<Station> getStations() {
        return stations;
    }
}

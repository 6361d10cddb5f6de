/*
 * Room entity for one favourite: which station, which user and when it was added, keyed by an id
 * that SQLite generates on insert.
 */
package com.melmetor.cbnradio.models.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A station a user marked as favourite.
 */
@Entity
public class FavoriteDbItem {
    /**
     * Left at 0 before insert; for an int autoGenerate key, Room treats 0 as unset and lets SQLite
     * assign the next id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String stationId;

    private String user;

    private long createdTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}

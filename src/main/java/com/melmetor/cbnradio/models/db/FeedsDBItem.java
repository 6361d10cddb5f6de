/*
 * Room entity for one saved-feed row, written and read by DaoSaveFeed_Impl with the columns in the
 * order id, slNo, userId, feed, createdTime.
 */
package com.melmetor.cbnradio.models.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A feed saved by a user: slNo is the feed's id and feed the whole feed as JSON.
 */
@Entity
public class FeedsDBItem {
    /**
     * DaoSaveFeed_Impl binds this through nullif(?, 0), so a value of 0 lets SQLite pick the id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private int slNo;

    private String userId;

    private String feed;

    /**
     * fetchAllDataByUserId sorts on this value, largest first.
     */
    private long createdTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSlNo() {
        return slNo;
    }

    public void setSlNo(int slNo) {
        this.slNo = slNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}

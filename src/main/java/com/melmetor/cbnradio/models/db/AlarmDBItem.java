/*
 * Room stores each alarm as one row. slNo is a primary key that the caller sets and Room does not
 * generate, so callers must supply distinct serial numbers.
 */
package com.melmetor.cbnradio.models.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An alarm row: its serial number, the whole alarm as JSON, and when it was created.
 */
@Entity
public class AlarmDBItem {
    @PrimaryKey
    private int slNo;

    private String alarm;

    private long createdTime;

    public int getSlNo() {
        return slNo;
    }

    public void setSlNo(int slNo) {
        this.slNo = slNo;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}

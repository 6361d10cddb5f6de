/*
 * Holds one alarm's time, on and repeat flags, chosen station, selected weekdays and two
 * timestamps, filled from JSON by Gson through the SerializedName keys and passed between Android
 * components as a Parcelable. The weekday list also drives a readable label in days, which
 * setSelectedDays and setSelectedDaysFromSet rebuild whenever they set the list. writeToParcel and
 * the Parcel constructor must handle the fields in the same order.
 */
package com.melmetor.cbnradio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melmetor.cbnradio.helpers.CBNKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Alarm implements Parcelable
{
    @SerializedName("slNo")
    private int slNo;
    @SerializedName("hour")
    private int hour;
    @SerializedName("minute")
    private int minute;
    @SerializedName("isAlarmOn")
    private boolean isAlarmOn;
    @SerializedName("isRepeatOn")
    private boolean isRepeatOn;
    @SerializedName("station")
    private Station station;
    /**
     * Weekday keys, compared against the CBNKeys day constants when the label is built.
     */
    @SerializedName("selectedDays")
    private List<Integer> selectedDays;
    /**
     * Display label derived from selectedDays, such as "Everyday" or "Mon,Wed".
     */
    @SerializedName("days")
    private String days;
    @SerializedName("createdTime")
    private long createdTime;
    @SerializedName("ringingTime")
    private long ringingTime;

    public long getRingingTime() {
        return ringingTime;
    }

    public void setRingingTime(long ringingTime) {
        this.ringingTime = ringingTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean isAlarmOn()
    {
        return isAlarmOn;
    }

    public void setAlarmOn(boolean alarmOn) {
        isAlarmOn = alarmOn;
    }


    public boolean isRepeatOn() {
        return isRepeatOn;
    }

    public void setRepeatOn(boolean repeatOn) {
        isRepeatOn = repeatOn;
    }


    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public List<Integer> getSelectedDays() {
        return selectedDays;
    }

    /**
     * Stores the list and rebuilds days: seven entries give "Everyday", one entry gives the full
     * day name, any other count gives short names in Sunday-to-Saturday order joined by commas.
     * Example: a list holding CBNKeys.MONDAY and CBNKeys.WEDNESDAY builds "Mon,Wed," and the
     * trailing comma is cut to "Mon,Wed". The list must be non-null, since size() is called on it.
     */
    public void setSelectedDays(List<Integer> selectedDays) {
        this.selectedDays = selectedDays;
        if(selectedDays.size() == 7)
        {
            days = "Everyday";
        }
        else if(selectedDays.size() == 1)
        {
            // With exactly one entry only the matching check assigns days; an entry matching no
            // day constant leaves days at its previous value.
            if(selectedDays.contains(CBNKeys.SUNDAY))
                days = "Sunday";
            if(selectedDays.contains(CBNKeys.MONDAY))
                days = "Monday";
            if(selectedDays.contains(CBNKeys.TUESDAY))
                days = "Tuesday";
            if(selectedDays.contains(CBNKeys.WEDNESDAY))
                days = "Wednesday";
            if(selectedDays.contains(CBNKeys.THURSDAY))
                days = "Thursday";
            if(selectedDays.contains(CBNKeys.FRIDAY))
                days = "Friday";
            if(selectedDays.contains(CBNKeys.SATURDAY))
                days = "Saturday";
        }
        else
        {
            // Starts empty so each later check can append; an empty list ends as "" because no
            // check matches.
            days = "";
            // Sunday is checked first, while days is still empty, so it assigns rather than
            // appends.
            if(selectedDays.contains(CBNKeys.SUNDAY))
                days = "Sun,";
            if(selectedDays.contains(CBNKeys.MONDAY))
                days = days.concat("Mon,");
            if(selectedDays.contains(CBNKeys.TUESDAY))
                days = days.concat("Tue,");
            if(selectedDays.contains(CBNKeys.WEDNESDAY))
                days = days.concat("Wed,");
            if(selectedDays.contains(CBNKeys.THURSDAY))
                days = days.concat("Thu,");
            if(selectedDays.contains(CBNKeys.FRIDAY))
                days = days.concat("Fri,");
            if(selectedDays.contains(CBNKeys.SATURDAY))
                days = days.concat("Sat,");

            // Cuts the trailing comma left by the last name; the length check skips the cut when
            // nothing was appended.
            if(days.length() > 1)
            {
                days = days.substring(0, days.length() - 1);
            }
        }
    }

    /**
     * Applies the short-name join for any size: a set holding only FRIDAY gives "Fri", not
     * "Friday", and seven days give the full comma list, not "Everyday". The list copy follows the
     * set's iteration order, while the label always runs Sunday to Saturday.
     */
    public void setSelectedDaysFromSet(Set<Integer> set)
    {
        days = "";
        selectedDays = new ArrayList<>(set);
        if(set.contains(CBNKeys.SUNDAY))
            days = "Sun,";
        if(set.contains(CBNKeys.MONDAY))
            days = days.concat("Mon,");
        if(set.contains(CBNKeys.TUESDAY))
            days = days.concat("Tue,");
        if(set.contains(CBNKeys.WEDNESDAY))
            days = days.concat("Wed,");
        if(set.contains(CBNKeys.THURSDAY))
            days = days.concat("Thu,");
        if(set.contains(CBNKeys.FRIDAY))
            days = days.concat("Fri,");
        if(set.contains(CBNKeys.SATURDAY))
            days = days.concat("Sat,");

        if(days != null)
        {
            if(days.length() > 1)
            {
                days = days.substring(0, days.length() - 1);
            }
        }

    }

    public int getSlNo() {
        return slNo;
    }

    public void setSlNo(int slNo) {
        this.slNo = slNo;
    }

    public Alarm()
    {
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later field.
     */
    protected Alarm(Parcel in) {
        slNo = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        // Each boolean travels as one byte: 1 for true, 0 for false.
        isAlarmOn = in.readByte() != 0;
        isRepeatOn = in.readByte() != 0;
        station = in.readParcelable(Station.class.getClassLoader());
        // readList fills an existing list, so an empty one is created first.
        selectedDays = new ArrayList<>();
        in.readList(selectedDays, Integer.class.getClassLoader());
        days = in.readString();
        createdTime = in.readLong();
        ringingTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(slNo);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeByte((byte) (isAlarmOn ? 1 : 0));
        dest.writeByte((byte) (isRepeatOn ? 1 : 0));
        dest.writeParcelable(station, flags);
        dest.writeList(selectedDays);
        dest.writeString(days);
        dest.writeLong(createdTime);
        dest.writeLong(ringingTime);
    }

    /**
     * Android uses this to rebuild Alarm objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel source) {
            return new Alarm(source);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}

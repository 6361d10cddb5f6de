/*
 * Gson fills the list under data. Each Topic is Parcelable, so it can be passed between screens in
 * a Bundle or an Intent.
 */
package com.melmetor.cbnradio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Topics of the contact and prayer forms; each topic has the type of form it belongs to.
 */
public class PrayerTopics {
    @SerializedName("data")
    private List<Topic> data;

    public List<Topic> getData() {
        return data;
    }

    public static class Topic implements Parcelable {
        @SerializedName("type")
        private String type;

        @SerializedName("label")
        private String label;

        public String getType() {
            return type;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Reads type and then label, the same order writeToParcel writes them. Changing one order
         * without the other swaps the two strings.
         */
        protected Topic(Parcel in) {
            type = in.readString();
            label = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(label);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this field by name when unparcelling, so it must stay public, static and
         * named CREATOR.
         */
        public static final Creator<Topic> CREATOR = new Creator<Topic>() {
            @Override
            public Topic createFromParcel(Parcel in) {
                return new Topic(in);
            }

            @Override
            public Topic[] newArray(int size) {
                return new Topic[size];
            }
        };
    }
}

/*
 * Wraps a list of cookie entries, each with a value, domain and name, filled from JSON by Gson and
 * passed between Android components as Parcelables. The outer Cookie writes its list as a typed
 * list and rebuilds it through CookieEntity.CREATOR, so the two classes' parcel code must stay
 * matched. Neither class has a public constructor; outside this package instances come from Gson
 * or from a Parcel.
 */
package com.melmetor.cbnradio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Cookie implements Parcelable
{

    /**
     *
     * Members
     */
    @SerializedName("cookie")
    @Expose
    private List<CookieEntity> cookie;

    /**
     *
     * Methods
     */

    public List<CookieEntity> getCookie() {
        return cookie;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the list; a null list is written as a marker that createTypedArrayList reads
        // back as null.
        dest.writeTypedList(this.cookie);
    }

    private Cookie(Parcel in) {
        // Reads the typed-list layout that writeToParcel writes, using the entity CREATOR to
        // rebuild each element.
        this.cookie = in.createTypedArrayList(CookieEntity.CREATOR);
    }

    public static final Parcelable.Creator<Cookie> CREATOR = new Parcelable.Creator<Cookie>() {
        @Override
        public Cookie createFromParcel(Parcel source) {
            return new Cookie(source);
        }

        @Override
        public Cookie[] newArray(int size) {
            return new Cookie[size];
        }
    };

    /**
     * One cookie; domain has no getter or setter, so it is set only by Gson or by the Parcel
     * constructor.
     */
    public static class CookieEntity implements Parcelable
    {
        /**
         * Members
         */
        @SerializedName("value")
        @Expose
        private String value;
        @SerializedName("domain")
        @Expose
        private String domain;
        @SerializedName("name")
        @Expose
        private String name;

        /**
         *
         * Methods
         */

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order value, domain, name must match the Parcel constructor below.
            dest.writeString(this.value);
            dest.writeString(this.domain);
            dest.writeString(this.name);
        }

        CookieEntity(Parcel in) {
            // Reads the three strings in the same order writeToParcel writes them.
            this.value = in.readString();
            this.domain = in.readString();
            this.name = in.readString();
        }

        public static final Parcelable.Creator<CookieEntity> CREATOR = new Parcelable.Creator<CookieEntity>() {
            @Override
            public CookieEntity createFromParcel(Parcel source) {
                return new CookieEntity(source);
            }

            @Override
            public CookieEntity[] newArray(int size) {
                return new CookieEntity[size];
            }
        };
    }
}

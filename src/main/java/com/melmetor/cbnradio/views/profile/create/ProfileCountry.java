/*
 * Holds a country name and code as public strings and lets them pass between Android components
 * inside a Parcel.
 */
package com.melmetor.cbnradio.views.profile.create;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileCountry implements Parcelable {
    public String countryname;
    public String countrycode;

    /**
     * Reads the fields in the same order writeToParcel writes them; swapping either side would put
     * the code into the name.
     */
    protected ProfileCountry(Parcel in) {
        countryname = in.readString();
        countrycode = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<ProfileCountry> CREATOR = new Creator<ProfileCountry>() {
        @Override
        public ProfileCountry createFromParcel(Parcel in) {
            return new ProfileCountry(in);
        }

        @Override
        public ProfileCountry[] newArray(int size) {
            return new ProfileCountry[size];
        }
    };

    public String getCountryname() {
        return countryname;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryname);
        dest.writeString(countrycode);
    }
}

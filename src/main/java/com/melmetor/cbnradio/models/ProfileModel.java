/*
 * Profile reply: request metadata plus a nested contact with email, names, country and status
 * strings, and an extended part holding another id and a user name. Gson fills all three levels by
 * their SerializedName keys; each level is also Parcelable, writing the next level with
 * writeParcelable and reading it back with that class's loader. Only email has a setter, so the
 * rest is fixed after parsing. No class here has a public constructor; outside this package
 * instances come from Gson or a Parcel.
 */
package com.melmetor.cbnradio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProfileModel implements Parcelable
{
    @SerializedName("caller")
    private String caller;

    @SerializedName("returnCode")
    private String returnCode;

    @SerializedName("requestName")
    private String requestName;

    /**
     * The profile itself; null when the reply has no contact object.
     */
    @SerializedName("contact")
    private ContactBean contact;

    public ContactBean getContact() {
        return contact;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.caller);
        dest.writeString(this.returnCode);
        dest.writeString(this.requestName);
        // Written after the three strings, matching the order the constructor reads them.
        dest.writeParcelable(this.contact, flags);
    }

    /**
     * Reads the three strings, then the contact, in writeToParcel's order.
     */
    private ProfileModel(Parcel in) {
        this.caller = in.readString();
        this.returnCode = in.readString();
        this.requestName = in.readString();
        // ContactBean's class loader lets readParcelable locate its CREATOR.
        this.contact = in.readParcelable(ContactBean.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild ProfileModel objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ProfileModel> CREATOR = new Parcelable.Creator<ProfileModel>() {
        @Override
        public ProfileModel createFromParcel(Parcel source) {
            return new ProfileModel(source);
        }

        @Override
        public ProfileModel[] newArray(int size) {
            return new ProfileModel[size];
        }
    };

    /**
     * Contact details; status values such as isActive and isEmailVerified stay as strings exactly
     * as parsed.
     */
    public static class ContactBean implements Parcelable
    {
        /**
         * Nested extended part, parceled first in both directions.
         */
        @SerializedName("extended")
        private ExtendedBean extended;
        @SerializedName("requiresRegistrationEmailConfirmation")
        private String requiresRegistrationEmailConfirmation;
        @SerializedName("contactId")
        private String contactId;
        @SerializedName("bounceStatus")
        private String bounceStatus;
        @SerializedName("email")
        private String email;
        @SerializedName("displayName")
        private String displayName;
        @SerializedName("isEmailVerified")
        private String isEmailVerified;
        @SerializedName("isActive")
        private String isActive;
        @SerializedName("firstName")
        private String firstName;
        @SerializedName("lastName")
        private String lastName;
        @SerializedName("country")
        private String country;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The nested ExtendedBean goes first, then the ten strings; the constructor below must
            // read them in this exact order.
            dest.writeParcelable(this.extended, flags);
            dest.writeString(this.requiresRegistrationEmailConfirmation);
            dest.writeString(this.contactId);
            dest.writeString(this.bounceStatus);
            dest.writeString(this.email);
            dest.writeString(this.displayName);
            dest.writeString(this.isEmailVerified);
            dest.writeString(this.isActive);
            dest.writeString(this.firstName);
            dest.writeString(this.lastName);
            dest.writeString(this.country);
        }

        ContactBean(Parcel in) {
            // Reads ExtendedBean first, using its class loader, to mirror writeToParcel.
            this.extended = in.readParcelable(ExtendedBean.class.getClassLoader());
            this.requiresRegistrationEmailConfirmation = in.readString();
            this.contactId = in.readString();
            this.bounceStatus = in.readString();
            this.email = in.readString();
            this.displayName = in.readString();
            this.isEmailVerified = in.readString();
            this.isActive = in.readString();
            this.firstName = in.readString();
            this.lastName = in.readString();
            this.country = in.readString();
        }

        /**
         * Android uses this to rebuild ContactBean objects and arrays from a Parcel.
         */
        public static final Parcelable.Creator<ContactBean> CREATOR = new Parcelable.Creator<ContactBean>() {
            @Override
            public ContactBean createFromParcel(Parcel source) {
                return new ContactBean(source);
            }

            @Override
            public ContactBean[] newArray(int size) {
                return new ContactBean[size];
            }
        };

        /**
         * Extra contact data with no accessors here; its two strings are set by Gson or by the
         * Parcel constructor.
         */
        public static class ExtendedBean implements Parcelable {
            @SerializedName("contactIdEx")
            private String contactIdEx;
            @SerializedName("userName")
            private String userName;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order contactIdEx then userName must match the constructor below.
                dest.writeString(this.contactIdEx);
                dest.writeString(this.userName);
            }

            ExtendedBean(Parcel in) {
                this.contactIdEx = in.readString();
                this.userName = in.readString();
            }

            /**
             * Android uses this to rebuild ExtendedBean objects and arrays from a Parcel.
             */
            public static final Parcelable.Creator<ExtendedBean> CREATOR = new Parcelable.Creator<ExtendedBean>() {
                @Override
                public ExtendedBean createFromParcel(Parcel source) {
                    return new ExtendedBean(source);
                }

                @Override
                public ExtendedBean[] newArray(int size) {
                    return new ExtendedBean[size];
                }
            };
        }
    }
}

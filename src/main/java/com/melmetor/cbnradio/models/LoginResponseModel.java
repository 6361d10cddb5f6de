/*
 * Login reply: request metadata, contact and child identifiers, display and user names, child and
 * chat flags as strings, and a nested Cookie holder. Gson fills it by the SerializedName keys, and
 * it travels between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must list the ten fields in the same order, with cookies last as a nested Parcelable.
 */
package com.melmetor.cbnradio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LoginResponseModel implements Parcelable
{
    @SerializedName("caller")
    private String caller;

    @SerializedName("returnCode")
    private String returnCode;

    @SerializedName("requestName")
    private String requestName;

    @SerializedName("contactId")
    private String contactId;

    @SerializedName("childId")
    private String childId;

    @SerializedName("contactDisplayName")
    private String contactDisplayName;

    @SerializedName("contactUserName")
    private String contactUserName;

    /**
     * Flags are kept as strings exactly as parsed, so callers compare text rather than booleans.
     */
    @SerializedName("isChild")
    private String isChild;

    @SerializedName("isChatUser")
    private String isChatUser;

    /**
     * Cookie list returned with the login; stays null when the reply has no cookies key.
     */
    @SerializedName("cookies")
    private Cookie cookies;


    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getContactDisplayName() {
        return contactDisplayName;
    }

    public void setContactDisplayName(String contactDisplayName) {
        this.contactDisplayName = contactDisplayName;
    }

    public String getContactUserName() {
        return contactUserName;
    }

    public void setContactUserName(String contactUserName) {
        this.contactUserName = contactUserName;
    }

    public String getIsChild() {
        return isChild;
    }

    public void setIsChild(String isChild) {
        this.isChild = isChild;
    }

    public String getIsChatUser() {
        return isChatUser;
    }

    public void setIsChatUser(String isChatUser) {
        this.isChatUser = isChatUser;
    }

    public Cookie getCookies() {
        return cookies;
    }

    public void setCookies(Cookie cookies) {
        this.cookies = cookies;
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
        dest.writeString(this.contactId);
        dest.writeString(this.childId);
        dest.writeString(this.contactDisplayName);
        dest.writeString(this.contactUserName);
        dest.writeString(this.isChild);
        dest.writeString(this.isChatUser);
        // writeParcelable records the Cookie class before its data, so a null cookies value is
        // also written and read back as null.
        dest.writeParcelable(this.cookies, flags);
    }

    /**
     * No-argument constructor for creating an empty model and filling it through the setters.
     */
    public LoginResponseModel()
    {
        // Empty Constructor
    }

    /**
     * Reads in writeToParcel's order; Cookie's class loader lets readParcelable find its CREATOR.
     */
    protected LoginResponseModel(Parcel in) {
        this.caller = in.readString();
        this.returnCode = in.readString();
        this.requestName = in.readString();
        this.contactId = in.readString();
        this.childId = in.readString();
        this.contactDisplayName = in.readString();
        this.contactUserName = in.readString();
        this.isChild = in.readString();
        this.isChatUser = in.readString();
        this.cookies = in.readParcelable(Cookie.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild LoginResponseModel objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LoginResponseModel> CREATOR = new Parcelable.Creator<LoginResponseModel>() {
        @Override
        public LoginResponseModel createFromParcel(Parcel source) {
            return new LoginResponseModel(source);
        }

        @Override
        public LoginResponseModel[] newArray(int size) {
            return new LoginResponseModel[size];
        }
    };
}

/*
 * Registration reply with caller, return code, request name, contact id, child id and child flag,
 * all strings. Gson fills it by the SerializedName keys; as a Parcelable it writes the six strings
 * in one fixed order, and the Parcel constructor reads them back in that same order, so adding a
 * field means changing both.
 */
package com.melmetor.cbnradio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RegisteredUser implements Parcelable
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

    /**
     * Child flag stored as text, not a boolean.
     */
    @SerializedName("isChild")
    private String isChild;

    /**
     *
     * Methods
     */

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

    public String getIsChild() {
        return isChild;
    }

    public void setIsChild(String isChild) {
        this.isChild = isChild;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that the protected constructor reads.
        dest.writeString(this.caller);
        dest.writeString(this.returnCode);
        dest.writeString(this.requestName);
        dest.writeString(this.contactId);
        dest.writeString(this.childId);
        dest.writeString(this.isChild);
    }

    /**
     * No-argument constructor for building the model through the setters.
     */
    public RegisteredUser() {
    }

    /**
     * Reads the six strings in writeToParcel's order.
     */
    protected RegisteredUser(Parcel in) {
        this.caller = in.readString();
        this.returnCode = in.readString();
        this.requestName = in.readString();
        this.contactId = in.readString();
        this.childId = in.readString();
        this.isChild = in.readString();
    }

    /**
     * Android uses this to rebuild RegisteredUser objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<RegisteredUser> CREATOR = new Parcelable.Creator<RegisteredUser>() {
        @Override
        public RegisteredUser createFromParcel(Parcel source) {
            return new RegisteredUser(source);
        }

        @Override
        public RegisteredUser[] newArray(int size) {
            return new RegisteredUser[size];
        }
    };
}

/*
 * Error reply with caller, return code, request name and contact, child and child-flag strings,
 * mapped from JSON by Gson through the SerializedName keys. fromBody turns raw reply text into
 * this object and reports malformed text as null rather than throwing.
 */
package com.melmetor.cbnradio.models;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class ApiError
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
     * Kept as a String rather than a boolean, so callers compare text.
     */
    @SerializedName("isChild")
    private String isChild;

    /**
     * Reads an error reply's body; null for an empty body or one that is not JSON, such as a
     * proxy's HTML error page.
     */
    public static ApiError fromBody(String body)
    {
        try {
            // A new Gson instance each call; the SerializedName values, not the Java field names,
            // decide which JSON key fills each field.
            return new Gson().fromJson(body, ApiError.class);
        } catch (JsonSyntaxException e) {
            // Only syntax errors are caught; the trace is printed and the caller gets null, so
            // every caller must check for null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     *
     * Methods
     */
    public String getCaller()
    {
        return caller;
    }

    public void setCaller(String caller)
    {
        this.caller = caller;
    }

    public String getReturnCode()
    {
        return returnCode;
    }

    public void setReturnCode(String returnCode)
    {
        this.returnCode = returnCode;
    }

    public String getRequestName()
    {
        return requestName;
    }

    public void setRequestName(String requestName)
    {
        this.requestName = requestName;
    }

    public String getContactId()
    {
        return contactId;
    }

    public void setContactId(String contactId)
    {
        this.contactId = contactId;
    }

    public String getChildId()
    {
        return childId;
    }

    public void setChildId(String childId)
    {
        this.childId = childId;
    }

    public String getIsChild()
    {
        return isChild;
    }

    public void setIsChild(String isChild)
    {
        this.isChild = isChild;
    }
}

/*
 * Shared string values attached to analytics events. Each value is spelled exactly like its field
 * name, so the text seen in reports matches the constant used in code.
 */
package com.melmetor.cbnradio.analytics;

/**
 * Values sent with analytics events: content types and the account funnel steps.
 */
public class EventValues {
    public static String Stations = "Stations";
    public static String Audio = "Audio";
    public static String Title = "Title";
    public static String Article = "Article";
    public static String Icon = "Icon";
    public static String Menu = "Menu";
    public static String Streaming = "Streaming";
    public static String SkipAhead = "SkipAhead";

    /**
     * Login and registration each use the same three steps, ending in _Start, _Success and
     * _Failed.
     */
    public static String MyCBN_Login_Start = "MyCBN_Login_Start";
    public static String MyCBN_Login_Success = "MyCBN_Login_Success";
    public static String MyCBN_Login_Failed = "MyCBN_Login_Failed";
    public static String MyCBN_Registration_Start = "MyCBN_Registration_Start";
    public static String MyCBN_Registration_Success = "MyCBN_Registration_Success";
    public static String MyCBN_Registration_Failed = "MyCBN_Registration_Failed";
}

/*
 * Keeps the parameter-key strings attached to analytics events: global keys, page-view keys, song
 * metadata, app and build details, date and time parts, and playback progress keys.
 */
package com.melmetor.cbnradio.analytics;

/**
 * The class has package access, so only code in the analytics package can read these keys
 * directly.
 */
class EventParameters {
    //Global Parameters
    public static String Content_Type = "content_type";

    public static String ItemName = "item_name";

    public static String ShareUrl = "share_url";

    //Page View Parameters
    public static String Item_Category = "item_category";

    /**
     * Key strings mix styles, snake_case such as item_category and camelCase such as itemType, so
     * a key must be copied exactly rather than derived from its field name.
     */
    public static String Item_Type = "itemType";

    public static String LoginStatus = "loginStatus";

    public static String InteractionType = "interactionType";

    public static String SiteSections = "siteSections";


    public static String Song = "song";

    public static String Artist = "artist";

    public static String Composer = "composer";

    public static String Album = "album";

    public static String MediaType = "mediaType";

    public static String MediaChannel = "mediaChannel";

    public static String Pages = "pages";

    public static String ScreenName = "screenName";

    public static String AppType = "appType";

    public static String CbnPlatform = "cbnPlatform";

    public static String BuildVersion = "buildVersion";

    public static String AppInstanceId = "appInstanceId";

    public static String CbnAppName = "cbnAppName";


    /**
     * These keys split one moment into calendar parts from year down to minute, plus weekend and
     * time-zone keys.
     */
    public static String Year = "year";

    public static String MonthOfYear = "monthOfYear";

    public static String DayOfMonth = "dayOfMonth";

    public static String DayOfWeek = "dayOfWeek";

    public static String DayOfYear = "dayOfYear";

    public static String HourOfDay = "hourOfDay";

    public static String MinuteOfDay = "minuteOfDay";

    public static String Weekend = "weekend";

    public static String Timezone = "timezone";


    public static String VisitorType = "visitorType";

    /**
     * Subsection1 maps to subSection with no digit, while the next two keys carry their numbers.
     */
    public static String Subsection1 = "subSection";

    public static String Subsection2 = "subSection2";

    public static String Subsection3 = "subSection3";

    public static String Label = "label";

    public static String Quartile = "quartile";

    public static String QuartileEST = "quartileEST";

    public static String CurrentTime = "currentTime";

    public static String PlayTime = "playTime";

    public static String UniquePlays = "uniquePlays";

    public static String BrightCoveId = "brightcoveId";

    public static String AetUserId= "setUserId";

}

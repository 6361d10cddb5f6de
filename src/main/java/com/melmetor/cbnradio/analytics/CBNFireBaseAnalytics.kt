/*
 * Builds Firebase Analytics events and user properties from the device clock, playback metadata
 * and values stored through PreferenceManager. The two logging functions each fill a fresh Bundle
 * with calendar-derived fields: minute of day, an hour label, weekday name, weekend flag, day,
 * month and year, epoch seconds, and a signed UTC offset from getCurrentTimezoneOffset. Each then
 * logs exactly one event. The screen function adds item fields chosen by event name, while the
 * player function replaces blank metadata with "Unknown" and picks its event name from the stored
 * login state. Nothing is kept between calls; every function fetches FirebaseAnalytics.getInstance
 * on its own, so they can be called in any order.
 */
@file:JvmName("CBNFireBaseAnalytics")

package com.melmetor.cbnradio.analytics

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.melmetor.cbnradio.components.AdobeAnalytics
import com.melmetor.cbnradio.helpers.PreferenceManager
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Logs one event named eventName with section, page and time fields. Extra fields are read from
 * param by position, chosen by a case-insensitive match on eventName. Callers must pass one entry
 * for sign up, login, share, dynamic link and generic item events, and two for both navigation
 * click events. Passing fewer makes get throw IndexOutOfBoundsException before anything is logged.
 * LoadScreenEvent and any unmatched name add no extra fields.
 */
fun updateScreenNameToAnalyticsNew(mContext: Context, pageName: String, analyticsSiteSection: String, analyticsSubSection: String, analyticsSubSection1: String, analyticsSubSection2: String, analyticsContentType: String, eventName:String, param:ArrayList<String>)
{
    val sdkVersion:String = Build.VERSION.RELEASE
    val calendar = Calendar.getInstance()
    val currentMinute = calendar[Calendar.MINUTE]
    val currentHour = calendar[Calendar.HOUR_OF_DAY]
    // Range 0..1439; for example 14:35 gives 14*60+35 = 875.
    val minuteOfDay = currentHour * 60 + currentMinute
    val calHour = calendar[Calendar.HOUR_OF_DAY]
    // Converts the 24-hour value to a 12-hour label with no space before the suffix, e.g. 15 gives
    // "3:00PM", 12 gives "12:00PM" and 0 gives "12:00AM".
    val calHourStringTime = if (calHour > 11){
        if(calHour == 12) {
            "$calHour:00PM"
        } else {
            "${calHour-12}:00PM"
        }
    } else if (calHour == 0) {
        "12:00AM"
    } else {
        "$calHour:00AM"
    }
    // Uses the device locale, so the DayOfWeek value follows the user's language, for example
    // "Monday" or "lundi".
    val dayofweek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
    val currentTimeStamp = System.currentTimeMillis() / 1000
    val dayofYear = calendar.get(Calendar.DAY_OF_YEAR)
    val dayofmonth = calendar.get(Calendar.DAY_OF_MONTH)
    val dayofWeekaa = calendar.get(Calendar.DAY_OF_WEEK)
    val month = calendar.get(Calendar.MONTH)
    val year = calendar.get(Calendar.YEAR)
    val weekend = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US)

    // Compares the numeric DAY_OF_WEEK constants, so the flag is always the English "Weekend" or
    // "Weekday" whatever the locale.
    val checkWeekend = if((calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) || (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)){
        "Weekend"
    } else {
        "Weekday"
    }

    val tz = TimeZone.getDefault()
    val sdf = SimpleDateFormat("ZZZZ", Locale.getDefault())
    val calendar1 = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault())
    val localUTCTime = sdf.format(calendar1.time)
    val zoneTimeOffset = getCurrentTimezoneOffset()
    val cl = Calendar.getInstance()
    cl.time.time

    val sdf1 = SimpleDateFormat("HH:mm:ss ZZZZ", Locale.getDefault())
    val timeWithZone = sdf1.format(Date())
    val localtime = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    val time = localtime.format(Calendar.getInstance(TimeZone.getTimeZone("MDT"), Locale.getDefault()).time)
    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
    val params = Bundle()
    // The three subsection arguments map one slot up: analyticsSubSection fills Subsection1,
    // analyticsSubSection1 fills Subsection2 and analyticsSubSection2 fills Subsection3.
    params.putString(EventParameters.SiteSections, analyticsSiteSection)
    params.putString(EventParameters.Subsection1, analyticsSubSection)
    params.putString(EventParameters.Subsection2, analyticsSubSection1)
    params.putString(EventParameters.Subsection3, analyticsSubSection2)
    params.putString(EventParameters.MinuteOfDay, minuteOfDay.toString())
    params.putString(EventParameters.HourOfDay, calHourStringTime.toString())
    params.putString(EventParameters.DayOfWeek, dayofweek.toString())
    params.putString(EventParameters.DayOfMonth, dayofmonth.toString())
    params.putString(EventParameters.Weekend, checkWeekend)
    params.putString(EventParameters.DayOfYear, dayofYear.toString())
    // Calendar.MONTH is zero-based, so adding 1 gives 1..12; for example a raw 2 is sent as "3".
    params.putString(EventParameters.MonthOfYear, "${month + 1}")
    params.putString(EventParameters.Year, year.toString())
    params.putString(EventParameters.Timezone, zoneTimeOffset.toString())
    // Integer division drops the milliseconds, so 1700000000999 ms is sent as "1700000000".
    params.putString(EventParameters.CurrentTime, currentTimeStamp.toString())
    // pageName is sent twice, under Pages here and again under ScreenName.
    params.putString(EventParameters.Pages, pageName)
    params.putString(EventParameters.Content_Type, analyticsContentType)
    params.putString(EventParameters.ScreenName, pageName)

    // Every comparison passes ignoreCase = true, so "LOGIN" and "login" take the same branch.
    if (!eventName.equals(EventNames.LoadScreenEvent,true)){
        if (eventName.equals(EventNames.Sign_up,true) || eventName.equals(EventNames.Login,true)){
            params.putString(EventParameters.ItemName,param.get(0))
        }else if (eventName.equals(EventNames.Share,true)){
            params.putString(EventParameters.ShareUrl,param.get(0))
        }else if (eventName.equals(EventNames.NavigationMenuClick,true)){
            params.putString(EventParameters.ItemName,param.get(0))
            params.putString(EventParameters.Item_Category,param.get(1))
        }else if (eventName.equals(EventNames.NavigationClick,true)){
            params.putString(EventParameters.ItemName,param.get(0))
            params.putString(EventParameters.Item_Category,param.get(1))
        }else if (eventName.equals(EventNames.Dynamic_link_app_open,true)){
            params.putString(EventParameters.ItemName,param.get(0))
        }else if (eventName.equals(EventNames.Generic_itemEvent,true)){
            params.putString(EventParameters.Item_Type,param.get(0))
        }
    }


    mFirebaseAnalytics.logEvent(eventName, params)


}

/**
 * Logs one radio playback event. Blank metadata becomes "Unknown", and clock times are formatted
 * for both the device zone and New York. The event name depends on whether a logged-in response is
 * stored.
 */
fun radioPlayerTrackingAnalytics(mContext: Context, song:String?,artist:String?,album:String?,playTime:Long?,mediaChannel:String,mediaType:String,uniquePlays:Int,interactionType:String,brightCoveId:String?,composer:String?,label:String?)
{
     var sBrightCoveId: String = ""
     var sComposer: String = ""
     var sLabel : String = ""
     var sSong : String = ""
     var sArtist : String = ""
     var sAlbum : String = ""
    // Only null, "" or a single space count as missing. Two spaces or a tab pass through
    // unchanged. The same rule repeats for composer, label, song, artist and album.
    if (brightCoveId == null || brightCoveId == "" || brightCoveId == " ") {
        sBrightCoveId = "Unknown"
    } else{
        sBrightCoveId = brightCoveId
    }
    if (composer == null || composer == "" || composer == " ") {
        sComposer = "Unknown"
    } else{
        sComposer = composer
    }
    if (label == null || label == "" || label == " ") {
        sLabel = "Unknown"
    } else{
        sLabel = label
    }
    if (song == null || song == "" || song == " ") {
        sSong = "Unknown"
    } else{
        sSong = song
    }
    if (artist == null || artist == "" || artist == " ") {
        sArtist = "Unknown"
    } else{
        sArtist = artist
    }
    if (album == null || album == "" || album == " ") {
        sAlbum = "Unknown"
    } else{
        sAlbum = album
    }

    Log.d("checking","checking-"+sLabel + "--" + sAlbum)
    Log.d("checking","checking- label-/-"+sLabel + " - ")
    Log.d("checking","checking- composer-/-"+sComposer + " - ")

    val calendar = Calendar.getInstance()
    // Formats "HH:mm:00" in the device zone, with the minute first passed through
    // AdobeAnalytics.minuteFinder. Both parts are zero-padded, so hour 9 becomes "09".
    val first = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", AdobeAnalytics.minuteFinder(calendar.get(Calendar.MINUTE))) + ":00"
    // Builds the same string from a calendar in the America/New_York zone; it is sent as
    // QuartileEST next to the local value.
    val secondCalendar = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))
    val second = String.format("%02d", secondCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", AdobeAnalytics.minuteFinder(secondCalendar.get(Calendar.MINUTE))) + ":00"
    val c = Calendar.getInstance()
    // Here c, not calendar, feeds the minute, weekday, day, month, year and weekend fields.
    // Because it is a separate Calendar.getInstance call, its time can differ slightly from the
    // one used for the quartile strings.
    val minuteOfDay = c[Calendar.HOUR_OF_DAY] * 60 + c[Calendar.MINUTE]
    val dayofweek = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
    val date = Date()
    val currentTimeHours = SimpleDateFormat("HH:mm:aa").format(date)

    // Hour of day as "h:00 a", e.g. "2:00 PM"
    var currentTime = SimpleDateFormat("h:mm a", Locale.getDefault()).format(Date())
    // For "2:35 PM" the colon split gives "2" and the space split gives "PM", so the result is
    // "2:00 PM". Unlike the screen function's label, this one has a space and uses
    // locale-dependent AM/PM text.
    val timeSeparator = currentTime.split(":")
    val amOrPmText = currentTime.split(" ")
    // If the formatted text has no space, amOrPmText[1] throws. The catch then leaves currentTime
    // as the full "h:mm a" text with its real minutes.
    try {
        currentTime = "${timeSeparator[0]}:${"00"} ${amOrPmText[1]}"
    }catch (ea:Exception){
        Log.d("Ecpection","ec")
    }
    val currentTimeStamp = System.currentTimeMillis() / 1000
    val dayofYear = c.get(Calendar.DAY_OF_YEAR)
    val dayofmonth = c.get(Calendar.DAY_OF_MONTH)
    val dayofWeekaa = c.get(Calendar.DAY_OF_WEEK)
    val month = c.get(Calendar.MONTH)
    val year = c.get(Calendar.YEAR)
    val weekend = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US)

    val checkWeekend = if((c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) || (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)){
        "Weekend"
    } else {
        "Weekday"
    }

    val sdf = SimpleDateFormat("ZZZZ", Locale.getDefault())
    val calendar1 = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault())
    val localUTCTime = sdf.format(calendar1.time)
    val zoneTimeOffset = getCurrentTimezoneOffset()
    val timezone = TimeZone.getDefault()
    timezone.getDisplayName()
    val cl = Calendar.getInstance()
    cl.time.time

    val sdf1 = SimpleDateFormat("HH:mm:ss ZZZZ", Locale.getDefault())
    val timeWithZone = sdf1.format(Date())
    val localtime = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    val time = localtime.format(Calendar.getInstance(TimeZone.getTimeZone("MDT"), Locale.getDefault()).time)
    val params = Bundle()
    params.putString(EventParameters.Song, sSong)
    params.putString(EventParameters.Artist, sArtist)
    params.putString(EventParameters.Album, sAlbum)

    params.putString(EventParameters.CurrentTime, currentTimeStamp.toString())
    // playTime is nullable, so a null value is sent as the string "null" rather than as "Unknown".
    params.putString(EventParameters.PlayTime, playTime.toString())
    // The channel is always prefixed, so "Praise" is sent as "RADIO - Praise".
    params.putString(EventParameters.MediaChannel, "RADIO - $mediaChannel")
    params.putString(EventParameters.MediaType, mediaType)
    params.putString(EventParameters.Quartile, first.toString())
    params.putString(EventParameters.QuartileEST, second.toString())
    params.putString(EventParameters.Timezone, zoneTimeOffset.toString())
    params.putString(EventParameters.MinuteOfDay, minuteOfDay.toString())
    params.putString(EventParameters.HourOfDay, currentTime.toString())
    params.putString(EventParameters.DayOfWeek, dayofweek.toString())
    params.putString(EventParameters.DayOfMonth, dayofmonth.toString())
    params.putString(EventParameters.MonthOfYear, "${month + 1}")
    params.putString(EventParameters.DayOfYear, dayofYear.toString())
    params.putString(EventParameters.Year, year.toString())
    params.putString(EventParameters.Weekend, checkWeekend)
    params.putString(EventParameters.UniquePlays, uniquePlays.toString())
    params.putString(EventParameters.InteractionType, interactionType.toString())
    params.putString(EventParameters.Composer, sComposer.toString())
    params.putString(EventParameters.Label, sLabel.toString())
    params.putString(EventParameters.BrightCoveId, sBrightCoveId)
    var firebaseAnalytics: FirebaseAnalytics? = null
    firebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
    // Both branches send the same params. A non-null stored login response selects
    // SkipAheadRadioEvent; otherwise StreamingRadioEvent is used.
    val getLoginResponse = PreferenceManager.getInstance(mContext).getLoggedInResponse()
    if (getLoginResponse != null){
        firebaseAnalytics!!.logEvent(EventNames.SkipAheadRadioEvent,params)
    }else{
        firebaseAnalytics!!.logEvent(EventNames.StreamingRadioEvent,params)

    }



}


/**
 * Sets fixed app-identity properties plus visitorType and cbnContact. It also sends two usage
 * spans built from the times stored in PreferenceManager.
 */
fun setUserPropertyAnalytics(mContext: Context,visitorType:String,cbnContact:String){
    val firebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
    firebaseAnalytics!!.setUserProperty("appType", "Apps");
    firebaseAnalytics!!.setUserProperty("cbnPlatform", "Android");
    firebaseAnalytics!!.setUserProperty("buildVersion", "2.4");
    firebaseAnalytics!!.setUserProperty("cbnAppName", "CBN Praise App - Android");
    firebaseAnalytics!!.setUserProperty("visitorType", visitorType); /*Visitor Type*/
    firebaseAnalytics!!.setUserProperty("appInstanceId", firebaseAnalytics?.firebaseInstanceId); /*App Instance ID*/

    var differenceDateTime: Long = 0
    var daysBetween: Long = 0
    val lastUsedTime = PreferenceManager.getInstance(mContext).getLastUsedTime()
    val firstUsedTime = PreferenceManager.getInstance(mContext).getFirstUsedTime()
    // Assumes both stored values are millisecond timestamps. toDays truncates toward zero, so
    // 250,560,000 ms (2.9 days) reports 2. A last-used time earlier than the first-used time gives
    // zero or a negative count.
    differenceDateTime = lastUsedTime - firstUsedTime
    daysBetween = TimeUnit.MILLISECONDS.toDays(differenceDateTime)
    val lastUsedDifference = PreferenceManager.getInstance(mContext).getLastUsedDifference()
    firebaseAnalytics!!.setUserProperty("appGroupName", "App - CBN Praise");
    firebaseAnalytics!!.setUserProperty("appSubGroupName", "App - CBN Praise");
    // The stored difference is sent as-is; concatenating with "" turns the number into the
    // property string.
    firebaseAnalytics!!.setUserProperty("daysSinceLastUse", "" + lastUsedDifference);
    firebaseAnalytics!!.setUserProperty("daysSinceFirstUse", "" + daysBetween);
    firebaseAnalytics!!.setUserProperty("contactSource", "radio");
    firebaseAnalytics!!.setUserProperty("cbnContact", cbnContact);
}

/**
 * Records the login status as a user property and sets the Firebase user id. Firebase attaches
 * both to events logged afterwards, so call this before the events that should carry them.
 */
fun setUserPropertyLoginStatusAnalytics(mContext: Context,loginStatus:String,userId:String){
    val sdkVersion:String = Build.VERSION.RELEASE
    val firebaseAnalytics = FirebaseAnalytics.getInstance(mContext)

    firebaseAnalytics!!.setUserProperty("loginStatus", loginStatus);
    firebaseAnalytics!!.setUserId(userId)

}

/**
 * Returns the default zone's offset at the current instant, daylight saving included, as a signed
 * "HH:MM" string used for the Timezone field.
 */
fun getCurrentTimezoneOffset(): String {

    val tz = TimeZone.getDefault()
    val cal = GregorianCalendar.getInstance(tz)
    val offsetInMillis = tz.getOffset(cal.getTimeInMillis())

    // Division happens before Math.abs, so negative offsets still split correctly. For example,
    // -12,600,000 ms gives hours abs(-3) = 3 and minutes abs(-210 % 60) = 30, which is "03:30".
    // Likewise 19,800,000 ms gives "05:30".
    var offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs(offsetInMillis / 60000 % 60))
    // The sign is added back separately because abs removed it. A zero offset counts as
    // non-negative and yields "+00:00".
    offset = (if (offsetInMillis >= 0) "+" else "-") + offset

    return offset
}

/*
 * Static helpers used across the app. They convert alarms for database storage and find an alarm
 * by serial number, validate email and user-name input, and collect recent songs from station
 * metadata. They also format dates, capitalize words and map station ids to on-demand ids. The
 * rest wrap Android calls for running services, custom tabs, the soft keyboard, job scheduling and
 * screen size. The only state kept between calls is the static result field that the blocking HTTP
 * helper writes.
 */
package com.melmetor.cbnradio.helpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.browser.customtabs.CustomTabsIntent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.Song;
import com.melmetor.cbnradio.models.SongNew;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.models.StationArray;
import com.melmetor.cbnradio.models.StationMetaData;
import com.melmetor.cbnradio.models.StationMetaDataNew;
import com.melmetor.cbnradio.models.db.AlarmDBItem;
import com.melmetor.cbnradio.views.alarm.RestartAlarmsService;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class Utilities {
    /**
     * Written by both Volley listeners and by the interrupt path of getStringFromAddTag; every
     * call of that method shares this one field.
     */
    static String result = "";

    /**
     * Copies the creation time and serial number into their own fields and keeps the whole alarm
     * as a JSON string, so the full alarm travels with the row.
     */
    public static AlarmDBItem alarmToDb(Alarm alarm) {
        AlarmDBItem alarmDBItem = new AlarmDBItem();
        Gson gson = new Gson();
        alarmDBItem.setCreatedTime(alarm.getCreatedTime());
        alarmDBItem.setSlNo(alarm.getSlNo());
        alarmDBItem.setAlarm(gson.toJson(alarm));
        return alarmDBItem;
    }

    /**
     * Returns the index of the first alarm whose serial number matches, or 10_000 when none does.
     * For serials 4, 7, 9 and a target of 7 the result is 1. Callers must read 10_000 as "not
     * found", not as an index.
     */
    public static int alarmPosition(List<Alarm> alarms, Alarm alarm) {
        int alarmPosition = 10_000;

        for (int i = 0, alarmsSize = alarms.size(); i < alarmsSize; i++) {
            if (alarm.getSlNo() == alarms.get(i).getSlNo()) {
                alarmPosition = i;
                break;
            }
        }

        return alarmPosition;
    }

    /**
     * An empty string returns false without matching; a null argument throws, because length() is
     * called first.
     */
    public static boolean isEmailValid(String email) {
        if (email.length() != 0)
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        else
            return false;
    }

    /**
     * Same check as isEmailValid: an empty string is rejected, otherwise Android's email pattern
     * must match the whole string.
     */
    public static boolean isEmailIdValid(String userId) {
        if (userId.length() != 0) {
            return Patterns.EMAIL_ADDRESS.matcher(userId).matches();
        } else {
            return false;
        }
    }


    /**
     * Accepts any string of six or more characters, so "abcde" fails and "abcdef" passes; the
     * content itself is not checked.
     */
    public static boolean isUNameValid(String userId) {
        if (userId.length() < 6) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Always returns nine entries in order last1 to last9, including any that are null.
     */
    public static ArrayList<Song> getRecentlyPlayed(StationMetaData stationMetaData) {
        ArrayList<Song> recentSong = new ArrayList<>();
        recentSong.add(stationMetaData.getNowPlaying().getLast1());
        recentSong.add(stationMetaData.getNowPlaying().getLast2());
        recentSong.add(stationMetaData.getNowPlaying().getLast3());
        recentSong.add(stationMetaData.getNowPlaying().getLast4());
        recentSong.add(stationMetaData.getNowPlaying().getLast5());
        recentSong.add(stationMetaData.getNowPlaying().getLast6());
        recentSong.add(stationMetaData.getNowPlaying().getLast7());
        recentSong.add(stationMetaData.getNowPlaying().getLast8());
        recentSong.add(stationMetaData.getNowPlaying().getLast9());

        return recentSong;
    }

    /**
     * Skips null slots, so the list holds 0 to 9 songs in order last1 to last9, with no gaps.
     */
    public static ArrayList<SongNew> getRecentlyPlayedNew(StationMetaDataNew stationMetaData) {
        ArrayList<SongNew> recentSong = new ArrayList<>();
        if (stationMetaData.getNowPlaying().getLast1() != null)
            recentSong.add(stationMetaData.getNowPlaying().getLast1());
        if (stationMetaData.getNowPlaying().getLast2() != null)
            recentSong.add(stationMetaData.getNowPlaying().getLast2());
        if (stationMetaData.getNowPlaying().getLast3() != null)
            recentSong.add(stationMetaData.getNowPlaying().getLast3());
        if (stationMetaData.getNowPlaying().getLast4() != null)
            recentSong.add(stationMetaData.getNowPlaying().getLast4());
        if (stationMetaData.getNowPlaying().getLast5() != null)
            recentSong.add(stationMetaData.getNowPlaying().getLast5());
        if (stationMetaData.getNowPlaying().getLast6() != null)
            recentSong.add(stationMetaData.getNowPlaying().getLast6());
        if (stationMetaData.getNowPlaying().getLast7() != null)
            recentSong.add(stationMetaData.getNowPlaying().getLast7());
        if (stationMetaData.getNowPlaying().getLast8() != null)
            recentSong.add(stationMetaData.getNowPlaying().getLast8());
        if (stationMetaData.getNowPlaying().getLast9() != null)
            recentSong.add(stationMetaData.getNowPlaying().getLast9());
        return recentSong;
    }

    /**
     * Uses English month and day names and the device's default time zone, so the same millisecond
     * value can print differently on devices in other zones.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Uppercases each character that starts the string or follows a space, copies the rest
     * unchanged, then trims. For example, "hello  world " becomes "Hello  World". Only the space
     * character separates words; tabs and newlines do not.
     */
    public static String capitailizeWord(String str) {
        StringBuffer s = new StringBuffer();

        // Declare a character of space
        // To identify that the next character is the starting
        // of a new word
        char ch = ' ';
        for (int i = 0; i < str.length(); i++) {

            // If previous character is space and current
            // character is not space then it shows that
            // current letter is the starting of the word
            if (ch == ' ' && str.charAt(i) != ' ')
                s.append(Character.toUpperCase(str.charAt(i)));
            else
                s.append(str.charAt(i));
            // The raw previous character is kept, so in a run of spaces the next non-space
            // character still counts as a word start.
            ch = str.charAt(i);
        }
        return s.toString().trim();
    }

    /**
     * Sets the on-demand id in place for each station whose id is one of the listed ids, or whose
     * name is "Classic Christian"; other stations keep the on-demand id they already had. The
     * checks are independent, so when both an id and the name match, the name check runs last and
     * wins.
     */
    public static void setStationID(StationArray stationArray) {


        for (int i = 0; i < stationArray.getStations().size(); i++) {
            if (stationArray.getStations().get(i).getStationId().equals("CBNRadio5"))
                stationArray.getStations().get(i).setSOnDemandStationID("country");
            if (stationArray.getStations().get(i).getStationId().equals("CBNRadio1"))
                stationArray.getStations().get(i).setSOnDemandStationID("contemporary");
            if (stationArray.getStations().get(i).getStationId().equals("CBNRadio2"))
                stationArray.getStations().get(i).setSOnDemandStationID("cbn_praise");
            if (stationArray.getStations().get(i).getStationId().equals("CBNRadio9"))
                stationArray.getStations().get(i).setSOnDemandStationID("selah");
            if (stationArray.getStations().get(i).getStationId().equals("CBNRadio3"))
                stationArray.getStations().get(i).setSOnDemandStationID("gospel");
            if (stationArray.getStations().get(i).getStationId().equals("CBNRadio6"))
                stationArray.getStations().get(i).setSOnDemandStationID("christmas");
            if (stationArray.getStations().get(i).getStationId().equals("CBNRadio8"))
                stationArray.getStations().get(i).setSOnDemandStationID("country_christmas");
            if (stationArray.getStations().get(i).getStationId().equals("CBNRadio7"))
                stationArray.getStations().get(i).setSOnDemandStationID("hoy");
            if (stationArray.getStations().get(i).getStationId().equals("CBNRadio4"))
                stationArray.getStations().get(i).setSOnDemandStationID("superbook");
            if (stationArray.getStations().get(i).getStationId().equals("SouthernGospelRadio"))
                stationArray.getStations().get(i).setSOnDemandStationID("southern_gospel");
            if (stationArray.getStations().get(i).getStationName().equals("Classic Christian"))
                stationArray.getStations().get(i).setSOnDemandStationID("classic_christian");
        }
    }


    /**
     * Compares the class name with the component of each running service; on Android 8.0 and later
     * getRunningServices reports only the caller's own services.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits for the reply, so it must be called off the main thread, where Volley delivers it.
     */
    public static String getStringFromAddTag(String url, Context context) {
        // A new queue is made for each call and stopped once the reply arrives.
        RequestQueue queue = Volley.newRequestQueue(context);
        // Either listener releases the latch, so await returns after exactly one reply.
        final CountDownLatch replied = new CountDownLatch(1);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        result = response;
                        replied.countDown();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        result = "error";
                        replied.countDown();
                    }
                });

        queue.add(stringRequest);
        try {
            replied.await();
        } catch (InterruptedException e) {
            // An interrupted wait also yields "error", so callers cannot tell it apart from a
            // failed request.
            result = "error";
        }
        queue.stop();

        return result;
    }

    /**
     * Scans the installed packages for the Chrome package name; any exception is logged and
     * reported as not installed.
     */
    public static boolean CheckChromeAvail(Context context) {
        boolean installed = false;
        try {
            List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(PackageManager.MATCH_DEFAULT_ONLY);
            if (packList != null && packList.size() > 0) {
                for (PackageInfo packInfo : packList) {
                    if ("com.android.chrome".equals(packInfo.packageName)) {
                        installed = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.d(" error", "error");
        }

        return installed;
    }

    /**
     * Pins the intent to the Chrome package, so Chrome must be installed, which CheckChromeAvail
     * checks; otherwise there is no activity for the launch to open.
     */
    public static void callCustomTabWIthChrome(Context context, String url) {
        final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .addDefaultShareMenuItem()
                .setToolbarColor(context.getResources().getColor(R.color.bg_gradient_start_color))
                .setShowTitle(true)
                .build();
        customTabsIntent.intent.setPackage("com.android.chrome");
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }

    /**
     * Leaves the package unset, so the system picks whichever browser handles the URL.
     */
    public static void callCustomTabWIthOutChrome(Context context, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder()
                .addDefaultShareMenuItem()
                .setToolbarColor(context.getResources().getColor(R.color.bg_gradient_start_color))
                .setShowTitle(true);
        CustomTabsIntent customTabsIntent2 = builder.build();
        customTabsIntent2.launchUrl(context, Uri.parse(url));
    }

    /**
     * A view must have focus, because the focused view's window token is read without a null
     * check.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Schedules RestartAlarmsService with job id 0 to run between one and two seconds from now;
     * scheduling again replaces a pending job with the same id. Below Android M nothing is
     * scheduled, because getSystemService(Class) needs API 23.
     */
    public static void scheduleJob(Context context) {
        ComponentName componentName = new ComponentName(context, RestartAlarmsService.class);
        JobInfo info = new JobInfo.Builder(0, componentName)
                .setMinimumLatency(1_000)
                .setOverrideDeadline(2_000)
                .build();

        Log.d("boot completed", "bootcompleted1.00");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
            jobScheduler.schedule(info);
        }

    }

    public static int getCardWidth(Context context) {

        DisplayMetrics displayMetrics = new DisplayMetrics();

        WindowManager windowmanager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowmanager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // Divides before multiplying, so the width is first rounded down to a tenth: 1085 pixels
        // gives 108 * 4 = 432.
        int screenWidth = (displayMetrics.widthPixels / 10) * 4;

        return screenWidth;
    }

    /**
     * The context must be an Activity, because it is cast to reach its window manager; the result
     * is the display width in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;

        int width = metrics.widthPixels;

        return width;
    }
    /**
     * Reads a boolean resource, so the answer follows whichever resource variant the device
     * configuration selects.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }
}

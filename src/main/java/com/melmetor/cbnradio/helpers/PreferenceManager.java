/*
 * Keeps the app's small persistent state (login response, user identifiers, launch and permission
 * flags, usage timestamps, playback flags, last station, station list, alarm and on-demand songs)
 * in one private SharedPreferences file, reached through a single lazily created instance. Plain
 * values are stored directly. Model objects and lists go through Gson as JSON strings and are
 * parsed again on every read, so a JSON getter for a key that was never written, or was cleared to
 * an empty string, gets null from Gson. Each setter opens its own editor. Most use apply, which
 * updates memory at once and writes to disk later, while the launch, show-again and location flag
 * setters use commit, which writes before returning.
 */
package com.melmetor.cbnradio.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.Cookie;
import com.melmetor.cbnradio.models.LoginResponseModel;
import com.melmetor.cbnradio.models.OnDemandSong;
import com.melmetor.cbnradio.models.Song;
import com.melmetor.cbnradio.models.Station;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PreferenceManager {

    /**
     * Created on the first getInstance call and then reused while the process lives; only the
     * SharedPreferences is kept, not the Context.
     */
    private static PreferenceManager mPreferenceManager;
    private final SharedPreferences sharedPreferences;
    /**
     * Every setter reassigns this to a fresh edit(), so it carries no pending changes from one
     * call to the next.
     */
    private SharedPreferences.Editor editor;

    private static final String PREFERENCE_FILE_NAME = "Preference_File";
    private static final String PROFILE_USER_NAME = "profileusername";
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String USER_NAME = "username";
    private static final String UNIQUE_TOKEN = "uniqueToken";
    private static final String USER_PIC_PATH = "user_image_path";
    private static final String LAST_SELECTED_STATION_ID = "last_selected_station_id";
    private static final String LAST_SELECTED_STATION = "last_selected_station";
    private static final String PLAYER_PLAY_BACK_STATE = "player_play_back_state";
    public static final String USER_ID = "current_user_id";
    public static final String USER_DETAILS = "userDetails";
    public static final String STATUS_CODES = "statusCodes";
    private static final String RECENTLY_PLAYED = "recently_player";
    public static final String Last_Run_Time = "last_run_time";
    public static final String First_Run_Time = "first_run_time";
    public static final String Last_Use_Difference = "last_use_difference";
    private static final String DEVICE_REG_ID = "deviceId";
    private static final String ALARM = "alarm";
    private static final String OnDemandStation = "ondemandstation";
    private static final String OnLinearStation = "onLinearstation";
    public static final String LOCATION_DENYED = "location_denyed";
    public static final String SHOW_ME_AGAIN = "showmeagain";
    public static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String ONDEMAND_PLAYING = "ondemand_playing";
    private static final String LINEAR_PLAYING = "linear_playing";
    private static final String STATION_PREFERENCE_LIST = "stationPreferenceList";

    private PreferenceManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The Context of the first call decides the instance; later calls return that instance and
     * ignore their argument.
     */
    public static PreferenceManager getInstance(Context context) {
        if (mPreferenceManager == null)
            mPreferenceManager = new PreferenceManager(context);
        return mPreferenceManager;
    }

    /**
     * Removes every key, including the first-launch flag, so isFirstTimeLaunch reads true again
     * and the JSON getters return null afterwards.
     */
    public void clearUserPreferences() {
        editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }


    /**
     * Uses commit, so the flag is on disk before the method returns.
     */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor = sharedPreferences.edit();
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    /**
     * Reads true until setFirstTimeLaunch stores a value.
     */
    public boolean isFirstTimeLaunch() {
        return sharedPreferences.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }



    /**
     * Stored with commit; isShowMeAgain reads false until a value is written.
     */
    public void setShowMeAgain(boolean isAgain) {
        editor = sharedPreferences.edit();
        editor.putBoolean(SHOW_ME_AGAIN, isAgain);
        editor.commit();
    }

    public boolean isShowMeAgain() {
        return sharedPreferences.getBoolean(SHOW_ME_AGAIN, false);
    }


    /**
     * Stored with commit; isLocationDenyed reads true until a value is written.
     */
    public void setLocationDenyed(boolean isAgain) {
        editor = sharedPreferences.edit();
        editor.putBoolean(LOCATION_DENYED, isAgain);
        editor.commit();
    }
    /**
     * When no first-run time is stored, this returns the current time in milliseconds, so the
     * value reads as the present moment until setFirstUsedTime runs.
     */
    public Long getFirstUsedTime() {
        return sharedPreferences.getLong(First_Run_Time, Calendar.getInstance().getTimeInMillis());
    }
    public void setFirstUsedTime(Long isAgain) {
        editor = sharedPreferences.edit();
        editor.putLong(First_Run_Time, isAgain);
        editor.apply();
    }
    public Long getLastUsedTime() {
        return sharedPreferences.getLong(Last_Run_Time, Calendar.getInstance().getTimeInMillis());
    }
    public void setLastUsedTime(Long isAgain) {
        editor = sharedPreferences.edit();
        editor.putLong(Last_Run_Time, isAgain);
        editor.apply();
    }
    /**
     * Like the other two time getters, this falls back to the current time in milliseconds, not to
     * zero.
     */
    public Long getLastUsedDifference() {
        return sharedPreferences.getLong(Last_Use_Difference, Calendar.getInstance().getTimeInMillis());
    }
    public void setLastUsedDifference(Long isAgain) {
        editor = sharedPreferences.edit();
        editor.putLong(Last_Use_Difference, isAgain);
        editor.apply();
    }

    public boolean isLocationDenyed() {
        return sharedPreferences.getBoolean(LOCATION_DENYED, true);
    }

    /**
     * Overwrites the token and image path with empty strings instead of removing them;
     * getLoggedInResponse then parses an empty string and returns null, and getImagePath returns
     * empty.
     */
    public void clearAccessToken() {
        editor = sharedPreferences.edit();
        editor.putString(ACCESS_TOKEN, "");
        editor.putString(USER_PIC_PATH, "");
        editor.apply();
    }

    /**
     * Returns "-1" when no unique token has been stored.
     */
    public String getUniqueCode() {
        return sharedPreferences.getString(UNIQUE_TOKEN, "-1");
    }

    public void setUniqueCode(String uniqueCode) {
        editor = sharedPreferences.edit();
        editor.putString(UNIQUE_TOKEN, uniqueCode);
        editor.apply();
    }

    /**
     * Stores the whole login response as JSON under the access-token key; getLoggedInResponse and
     * getCBNAuth parse it back.
     */
    public void setAccessToken(LoginResponseModel accessToken) {
        Gson gson = new Gson();
        editor = sharedPreferences.edit();
        editor.putString(ACCESS_TOKEN, gson.toJson(accessToken));
        editor.apply();
    }

    /**
     * Takes text that is already JSON; getRecentlyPlayed expects it to be an array of Song
     * objects.
     */
    public void setRecentlyPlayed(String recently) {
        editor = sharedPreferences.edit();
        editor.putString(RECENTLY_PLAYED, recently);
        editor.apply();
    }

    /**
     * Returns null when nothing has been stored, because Gson parses the empty default to null.
     */
    public ArrayList<Song> getRecentlyPlayed() {
        Gson gson = new Gson();
        String recently = sharedPreferences.getString(RECENTLY_PLAYED, "");
        ArrayList<Song> songs = gson.fromJson(recently, new TypeToken<List<Song>>() {
        }.getType());
        return songs;
    }
    public void setImagePath(String path) {
        editor = sharedPreferences.edit();
        editor.putString(USER_PIC_PATH, path);
        editor.apply();
    }
    /**
     * Returns null when the list was never saved or was cleared by clearStationPreferenceList.
     */
    public ArrayList<Station> getStationPreferenceList() {
        ArrayList<Station> stationList = new ArrayList<>();
        Gson gson = new Gson();
        String recently = sharedPreferences.getString(STATION_PREFERENCE_LIST, "");
        return gson.fromJson(recently, new TypeToken<List<Station>>() {
        }.getType());
    }
    /**
     * The list must be non-null: Gson turns null into JsonNull, and getAsJsonArray then throws.
     * The text stored is the array's JSON form.
     */
    public void setStationPreferenceList(ArrayList<Station> stationList) {
        Gson gson = new GsonBuilder().create();
        JsonArray myCustomArray = gson.toJsonTree(stationList).getAsJsonArray();
        editor = sharedPreferences.edit();
        editor.putString(STATION_PREFERENCE_LIST, myCustomArray.toString());
        editor.apply();
    }
    /**
     * Writes an empty string instead of removing the key, and getStationPreferenceList reads that
     * back as null.
     */
    public void clearStationPreferenceList() {
        editor = sharedPreferences.edit();
        editor.putString(STATION_PREFERENCE_LIST, "");
        editor.apply();
    }

    public String getImagePath() {
        return sharedPreferences.getString(USER_PIC_PATH, "");
    }

    /**
     * Returns "1" when no user name is stored.
     */
    public String getUserName() {
        return sharedPreferences.getString(USER_NAME, "1");
    }

    public void setUserName(String userName) {
        editor = sharedPreferences.edit();
        editor.putString(USER_NAME, userName);
        editor.apply();
    }

    /**
     * Returns "1" when no station id is stored.
     */
    public String getLastSelectedStationId() {
        return sharedPreferences.getString(LAST_SELECTED_STATION_ID, "1");
    }

    public void setLastSelectedStationId(String userName) {
        editor = sharedPreferences.edit();
        editor.putString(LAST_SELECTED_STATION_ID, userName);
        editor.apply();
    }

    /**
     * Returns null when no station has been saved.
     */
    public Station getLastSelectedStation() {
        String recently = sharedPreferences.getString(LAST_SELECTED_STATION, "");
        Gson gson = new Gson();
        Station stationList = gson.fromJson(recently, Station.class);
        return stationList;
    }

    public void setLastSelectedStation(Station station) {
        Gson gson = new Gson();
        String stationList = gson.toJson(station);
        editor = sharedPreferences.edit();
        editor.putString(LAST_SELECTED_STATION, stationList);
        editor.apply();
    }

    /**
     * Stored as decimal text, for example 3 is saved as "3"; getPlayerPlayBackState parses it
     * back.
     */
    public void setPlayerPlayBackState(int playerPlayBackState) {
        editor = sharedPreferences.edit();
        editor.putString(PLAYER_PLAY_BACK_STATE, Integer.toString(playerPlayBackState));
        editor.apply();
    }

    /**
     * Reads 0 when nothing has been stored.
     */
    public int getPlayerPlayBackState() {
        return Integer.parseInt(sharedPreferences.getString(PLAYER_PLAY_BACK_STATE, "0"));
    }

    public void saveUserId(String userId) {
        editor = sharedPreferences.edit();
        editor.putString(USER_ID, userId);
        editor.apply();
    }

    public String getUserId() {
        return sharedPreferences.getString(USER_ID, "");
    }

    public void setProfileUserName(String profileUserName) {
        editor = sharedPreferences.edit();
        editor.putString(PROFILE_USER_NAME, profileUserName);
        editor.apply();
    }

    public String getProfileUserName() {
        return sharedPreferences.getString(PROFILE_USER_NAME, "");
    }

    public void setOndemandPlaying(boolean ondemandPlaying) {
        editor = sharedPreferences.edit();
        editor.putBoolean(ONDEMAND_PLAYING, ondemandPlaying);
        editor.apply();
    }

    public boolean isOndemandPlaying() {
        return sharedPreferences.getBoolean(ONDEMAND_PLAYING, false);
    }

    public void setLinearPlaying(boolean linearPlaying) {
        editor = sharedPreferences.edit();
        editor.putBoolean(LINEAR_PLAYING, linearPlaying);
        editor.apply();
    }

    public boolean isLinearPlaying() {
        return sharedPreferences.getBoolean(LINEAR_PLAYING, false);
    }



    public void clearImagePath() {
        editor = sharedPreferences.edit();
        editor.putString(USER_PIC_PATH, "");
        editor.apply();
    }

    /**
     * Returns null when no login response is stored, and also after clearAccessToken.
     */
    public LoginResponseModel getLoggedInResponse() {
        Gson gson = new Gson();
        String response = sharedPreferences.getString(ACCESS_TOKEN, "");
        LoginResponseModel loginResponse = gson.fromJson(response, LoginResponseModel.class);
        return loginResponse;
    }

    /**
     * Parses the stored login response and scans its cookie list in order, returning the value of
     * the first cookie named exactly "CBNAuth", or an empty string when no cookie has that name. A
     * login response must be stored first, because its cookies are read without a null check.
     */
    public String getCBNAuth() {
        Gson gson = new Gson();
        String response = sharedPreferences.getString(ACCESS_TOKEN, "");
        LoginResponseModel loginResponse = gson.fromJson(response, LoginResponseModel.class);
        List<Cookie.CookieEntity> cookies = loginResponse.getCookies().getCookie();
        for (int i=0; i<cookies.size(); i++) {
            if (cookies.get(i).getName().equals("CBNAuth")) {
                return cookies.get(i).getValue();
            }
        }
        return "";
    }

    public String getDeviceRegId() {
        return sharedPreferences.getString(DEVICE_REG_ID, "");
    }

    public void setDeviceRegId(String deviceRegId) {
        editor = sharedPreferences.edit();
        editor.putString(DEVICE_REG_ID, deviceRegId);
        editor.apply();
    }

    /**
     * Replaces any alarm stored earlier; this key holds only one alarm.
     */
    public void updateAlarmDetails(Alarm alarm) {
        Gson gson = new Gson();
        editor = sharedPreferences.edit();
        editor.putString(ALARM, gson.toJson(alarm));
        editor.apply();
    }

    /**
     * Returns null when no alarm has been stored.
     */
    public Alarm getAlarmDetails() {
        Gson gson = new Gson();
        String alarmDetails = sharedPreferences.getString(ALARM, "");
        Alarm alarmResponse = gson.fromJson(alarmDetails, Alarm.class);
        return alarmResponse;
    }
    /**
     * Stores the array as a JSON array; getOnDemandStation rebuilds an OnDemandSong array from it.
     */
    public void updateOnDemandStation(OnDemandSong[] onDemandSong) {
        Gson gson = new Gson();
        editor = sharedPreferences.edit();
        editor.putString(OnDemandStation, gson.toJson(onDemandSong));
        editor.apply();
    }

    /**
     * Returns null when nothing has been stored.
     */
    public OnDemandSong[] getOnDemandStation() {
        Gson gson = new Gson();
        String onDemandSongs = sharedPreferences.getString(OnDemandStation, "");
        OnDemandSong[] songsResponse = gson.fromJson(onDemandSongs, OnDemandSong[].class);
        return songsResponse;
    }

}

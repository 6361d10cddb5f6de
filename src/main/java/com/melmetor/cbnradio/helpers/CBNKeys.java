/*
 * Shared constant keys for playback states, intent action strings, intent extra names,
 * notification IDs and channels, audio focus levels, volume levels and weekday numbers. Fields of
 * an interface are implicitly public static final, so any class can read them by name or by
 * implementing the interface.
 */
package com.melmetor.cbnradio.helpers;

public interface CBNKeys {
    /**
     * Playback state codes run 1 to 6 with no gaps, and the error code 90 sits well apart so it
     * cannot be mistaken for a state.
     */
    int PLAYBACK_STATE_LOADING = 1;
    int PLAYBACK_STATE_STARTED = 2;
    int PLAYBACK_STATE_STOPPED = 3;
    int PLAYBACK_STATE_PAUSED = 4;
    int PLAYBACK_STATE_IDLE = 5;
    int PLAYBACK_STATE_ENDED = 6;
    int PLAYBACK_ERROR = 90;

    String APPLICATION_NAME = "CBN";
    /**
     * Every action string differs from the others, so a receiver can tell commands apart by
     * comparing the action alone.
     */
    String ACTION_PLAY = "com.fingent.lib.action.PLAY";
    String ACTION_PLAY_WITH_VIDEO_AD = "com.fingent.lib.action.PLAY_VIDEO_AD";
    String ACTION_PAUSE = "com.fingent.lib.action.PAUSE";
    String ACTION_STOP = "com.fingent.lib.action.STOP";
    String ACTION_REPLAY = "com.fingent.lib.action.REPLAY";
    String ACTION_TIMER_START = "com.fingent.lib.action.TIMER_START";
    String ACTION_TIMER_STOP = "com.fingent.lib.action.TIMER_STOP";
    String ACTION_TIMER_RUNNING = "com.fingent.lib.action.TIMER_RUNNING";
    String ACTION_SHOW_PLAYER = "com.fingent.lib.action.SHOW_PLAYER";
    String ACTION_LOGGED_IN = "com.fingent.lib.action.LOGGED_IN";
    String ACTION_LOGGED_OUT = "com.fingent.lib.action.LOGGED_OUT";
    String ACTION_SKIP = "com.fingent.lib.action.SKIP";
    String ACTION_SKIP_ADD = "com.fingent.lib.action.SKIPADD";
    String ACTION_ALARM = "com.fingent.lib.action.ALARM";
    String ACTION_STOP_ALARM = "com.fingent.lib.action.STOP_ALARM";
    String ACTION_DEFAULT_ALARM_ON = "com.fingent.lib.action.DEFAULTALARMON";
    String ACTION_DEFAULT_ALARM_OFF = "com.fingent.lib.action.DEFAULTALARMOFF";
    String ACTION_METADATA_CHANGED = "com.fingent.lib.action.METADATA_CHANGED";
    String ACTION_PLAYBACK_STATE_CHANGED = "com.fingent.lib.action.PLAYBACK_STATE_CHANGED";
    String ACTION_SEEK_POSIION = "com.fingent.seek.posion";
    String ACTION_DISMISS = "com.fingent.lib.action.DISMISS";
    /**
     * The two notification IDs differ, so the playback and alarm notifications can be posted at
     * once without one replacing the other.
     */
    int PLAYER_SERVICE_NOTIFICATION_ID = 101;
    int PLAYER_SERVICE_NOTIFICATION_ID_ALARM = 104;
    String SHOUTCAST_STREAM_TITLE_HEADER = "StreamTitle";
    String NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL = "notificationChannelIdPlaybackChannelPraise";
    String NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL_ALARM = "notificationChannelIdPlaybackChannelAlarmPraise";
    int REQUEST_LOAD_IMAGE = 1;
    String EXTRA_BOTTOMSHEET_STATE = "BOTTOM_SHEET_STATE";
    String EXTRA_STATION = "STATION";
    String EXTRA_TOPIC = "TOPIC";
    String EXTRA_BUNDLE = "STATION_BUNDLE";
    String EXTRA_ALARM = "ALARM";
    String EXTRA_ID = "EXTRA_ID";
    String EXTRA_ON_DEMAND_URL = "ON_DEMAND_URL";
    String EXTRA_ARRAY_STATION = "STATION_ARRAY";
    String EXTRA_ARRAY_TOPIC = "TOPIC_ARRAY";
    String EXTRA_ARRAY_COUNTRY = "COUNTRY_ARRAY";
    String EXTRA_ALARM_POS = "ALARM_POS";

    /**
     * Focus levels rise from 0, no focus and no ducking, through 1, ducking allowed, to 2, focus
     * held.
     */
    int AUDIO_NO_FOCUS_NO_DUCK = 0;
    int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    int AUDIO_FOCUSED = 2;

    /**
     * The ducked volume is one fifth of the normal 1.0 level.
     */
    float VOLUME_DUCK = 0.2f;
    float VOLUME_NORMAL = 1.0f;
    /**
     * Sunday = 1 through Saturday = 7, the same numbering as the java.util.Calendar day-of-week
     * fields.
     */
    int SUNDAY = 1;
    int MONDAY = 2;
    int TUESDAY = 3;
    int WEDNESDAY = 4;
    int THURSDAY = 5;
    int FRIDAY = 6;
    int SATURDAY = 7;
    /**
     * 15 * 60 * 1000 = 900,000 milliseconds, computed in int, where it fits easily, then widened
     * to long.
     */
    long FIFTEEN_MINUTES = 15 * 60 * 1000;
}

/*
 * Holds the event-name strings passed to analytics as public static fields, grouped into sign-up
 * and login, navigation, streaming playback, skip-ahead playback and radio events.
 */
package com.melmetor.cbnradio.analytics;

public class EventNames {
    // Sign up and Login
    public static String Share = "share";

    public static String Sign_up = "sign_up";

   public static String Login = "login";

   /**
    * ItemEvent and Generic_itemEvent hold the same string, so events sent under either name cannot
    * be told apart by name alone.
    */
   public static String ItemEvent = "itemEvent";

   public static String Generic_itemEvent = "itemEvent";

   public static String LoadScreenEvent = "loadScreen";

   public static String Dynamic_link_app_open = "dynamic_link_app_open";

   public static String NavigationClick= "navigationClick";
   public static String NavigationMenuClick= "navigationMenuClick";

    //Streaming Section
    public static String Streaming_song_start = "streaming_song_start";

    /**
     * The streaming and skip-ahead groups use the same start, play, progress, pause and ended
     * suffixes and differ only in their prefix.
     */
    public static String Streaming_song_play = "streaming_song_play";

    public static String Streaming_song_progress = "streaming_song_progress";

    public static String Streaming_song_pause = "streaming_song_pause";

    public static String Streaming_song_ended = "streaming_song_ended";


    //skipAhead
    public static String Skipahead_song_start = "skipahead_song_start";

    public static String Skipahead_song_play = "skipahead_song_play";

    public static String Skipahead_song_progress = "skipahead_song_progress";

    public static String Skipahead_song_pause = "skipahead_song_pause";

    public static String Skipahead_song_ended = "skipahead_song_ended";


    //Radio events
    public static String StreamingRadioEvent = "streamingRadioEvent";

    public static String SkipAheadRadioEvent = "skipAheadRadioEvent";
}

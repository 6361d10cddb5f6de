/*
 * Runs a background Timer once a minute that reports a quartile action on the quarter hour while
 * playback is in the started state, using the song and station held in AudioPlayerService's static
 * fields. startQuartileThread and stopQuartileThread share the static timer and flag, so after the
 * first start, further starts do nothing until stop has run.
 */
package com.melmetor.cbnradio.components;

import android.content.Context;

import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.services_new.AudioPlayerService;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class AdobeAnalytics {

    public static Timer t;
    public static boolean ThreadStarted = false;

    public static void stopQuartileThread(Context ctx) {

        if (t != null)
            t.cancel();
        // Resetting the flag lets the next start build a new Timer, since a cancelled
        // java.util.Timer cannot schedule more tasks.
        ThreadStarted = false;

    }


    static public void startQuartileThread(final Context ctx) {

        if (ThreadStarted != true) { //first time thread is not called..
            ThreadStarted = true;
            t = new Timer();
            int delay = 1000; // delay for 1 sec.
            int period = 60000; //  repeat every minute.
            t.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    Calendar calendar = Calendar.getInstance();
                    int minute = calendar.get(Calendar.MINUTE);
                    // This fires only when the clock minute is 0, 15, 30 or 45.
                    if (minute % 15 == 0 && AudioPlayerService.playbackStateBackUp == CBNKeys.PLAYBACK_STATE_STARTED) {
                        CallAdobeActionQuartile(ctx, AudioPlayerService.MSong,
                                "playing",
                                AudioPlayerService.CurrentStationName);
                    }

                }
            }, delay, period);


        }
    }


    public static void CallAdobeActionQuartile(Context ctx,
                                        String msong, String playEvent,
                                        String CurrentStationName) {

    }

    /**
     * Floors a minute to its quarter hour: 37 gives 30 and 14 gives 0, and values of 60 or more,
     * or negative values, also give 0.
     */
    public static int minuteFinder(int minutes) {
        int PosttopVal = 0;
        if (minutes == 0) {
            PosttopVal = 0;
        } else if (minutes < 15) {

            PosttopVal = 0;
        } else if (minutes < 30) {
            PosttopVal = 15;
        } else if (minutes < 45) {
            PosttopVal = 30;
        } else if (minutes < 60) {
            PosttopVal = 45;
        }
        return PosttopVal;
    }



}

/*
 * Lazily creates one shared ExoPlayer with a default track selector and hands that same object to
 * every caller of getInstance.
 */
package com.melmetor.cbnradio.helpers;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class ExoPlayerSingleton {
    public static SimpleExoPlayer player;
    Context context;

    /**
     * Locking on the class stops two threads from both seeing null and building two players. The
     * application context keeps the player from holding an activity.
     */
    public static synchronized SimpleExoPlayer getInstance(Context context) {
        if (player == null)
        {
            player = new SimpleExoPlayer.Builder(context.getApplicationContext()).setTrackSelector(new DefaultTrackSelector(context.getApplicationContext())).build();
        }
        return player;
    }
}

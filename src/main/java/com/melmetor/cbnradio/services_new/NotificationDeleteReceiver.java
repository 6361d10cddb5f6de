/*
 * Clears a static flag when its broadcast arrives. The flag lives only in memory, so the whole
 * process shares it, and it starts false again in a new process.
 */
package com.melmetor.cbnradio.services_new;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told when the user swipes the player notification away, so the service shows it again next time.
 */
public class NotificationDeleteReceiver extends BroadcastReceiver {
    /**
     * Set while the player notification is shown.
     */
    public static boolean notificaitonShown;

    @Override
    public void onReceive(Context context, Intent intent) {
        notificaitonShown = false;
    }
}

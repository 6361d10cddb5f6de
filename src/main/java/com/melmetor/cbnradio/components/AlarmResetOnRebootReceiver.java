/*
 * Acts only on the boot-completed broadcast, then calls Utilities.scheduleJob with the receiving
 * context; any other action reaching this receiver does nothing.
 */
package com.melmetor.cbnradio.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.Utilities;

public class AlarmResetOnRebootReceiver extends BroadcastReceiver implements CBNKeys {
    public AlarmResetOnRebootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("boot completed", "bootcompleted1");
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

            Utilities.scheduleJob(context);
        }
    }
}

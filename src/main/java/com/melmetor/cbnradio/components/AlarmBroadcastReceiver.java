/*
 * Handles a fired alarm in two stages. First it updates the saved alarm: if repeat is on, it
 * schedules the next weekly occurrence for each selected day, and if not, it switches the one-shot
 * alarm off. Then it starts a service for the alarm's station. With network connectivity that
 * service is AudioPlayerService, and without it the alarm goes to DefaultAlarmService. Both paths
 * first send a local broadcast and add an on-demand URL when a user is logged in and the station
 * is not named news.
 */
package com.melmetor.cbnradio.components;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.ConnectionDetector;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.services.DefaultAlarmService;
import com.melmetor.cbnradio.services_new.AudioPlayerService;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class AlarmBroadcastReceiver extends BroadcastReceiver implements CBNKeys {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("adebugging", "reciever..some work1");

        PreferenceManager pref = PreferenceManager.getInstance(context);

        // Both rescheduling and switching off need a saved alarm that is on; an alarm that is off
        // is left untouched here.
        if (pref.getAlarmDetails() != null && pref.getAlarmDetails().isAlarmOn()
                && pref.getAlarmDetails().isRepeatOn()) {
            Alarm mAlarm = pref.getAlarmDetails();
            Station selectedStation = mAlarm.getStation();

            // Copying into a HashSet gives constant-time lookups in the loop below and collapses
            // duplicate day entries.
            Set<Integer> daysCalendar = new HashSet<>(mAlarm.getSelectedDays());

            int daySelected;
            int hourSelected = mAlarm.getHour();
            int minuteSelected = mAlarm.getMinute();

            // Reschedule the next weekly occurrence for each selected day
            for (int i = 1; i <= 7; i++) {

                AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_STATION, selectedStation);
                bundle.putParcelable(EXTRA_ALARM, mAlarm);

                Intent snoozeIntent = new Intent(context, AlarmBroadcastReceiver.class);


                // i runs over Calendar's day-of-week values, 1 for Sunday to 7 for Saturday, and
                // only days in the saved set get an alarm.
                if (mAlarmManager != null && daysCalendar.contains(i)) {

                    daySelected = i;

                    snoozeIntent.putExtra(EXTRA_BUNDLE, bundle);
                    // Using the day as the request code gives each weekday its own PendingIntent
                    // for this receiver, and FLAG_UPDATE_CURRENT replaces the extras of an
                    // existing one, so rescheduling a day updates its earlier alarm instead of
                    // adding another.
                    final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, daySelected, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);


                    Calendar calendarBase = Calendar.getInstance();
                    calendarBase.setTimeInMillis(System.currentTimeMillis());
                    // DAY_OF_WEEK moves within the current week. For example, on Wednesday at
                    // 10:00 with Monday 07:00 chosen, this gives the Monday just gone, which the
                    // check below pushes to the coming Monday, while Friday 07:00 stays this
                    // Friday.
                    calendarBase.set(Calendar.DAY_OF_WEEK, daySelected);
                    calendarBase.set(Calendar.HOUR_OF_DAY, hourSelected);
                    calendarBase.set(Calendar.MINUTE, minuteSelected);
                    calendarBase.set(Calendar.SECOND, 0);
                    calendarBase.set(Calendar.MILLISECOND, 0);

                    // A time before now moves one calendar week ahead, at the same clock time. A
                    // time exactly equal to now is kept.
                    if (calendarBase.getTimeInMillis() < System.currentTimeMillis()) {
                        calendarBase.add(Calendar.WEEK_OF_YEAR, 1);
                    }
                    // setExactAndAllowWhileIdle exists from API 23 and fires even in Doze; on
                    // older versions no next alarm is set here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarBase.getTimeInMillis(), pendingIntent);
                    }
                }
            }
        } else if (pref.getAlarmDetails() != null && pref.getAlarmDetails().isAlarmOn()
                && !pref.getAlarmDetails().isRepeatOn()) {

            Alarm alarm = pref.getAlarmDetails();
            // A one-shot alarm is switched off once it fires, and the change is saved so later
            // reads see it as off.
            alarm.setAlarmOn(false);
            pref.updateAlarmDetails(alarm);
        }




        // bundle1 is the extras bundle this broadcast arrived with, and it is forwarded to the
        // started service.
        Bundle bundle1 = intent.getBundleExtra(EXTRA_BUNDLE);
        Log.d("adebugging", "reciever..some work");

        if (ConnectionDetector.haveNetworkConnectivity(context)) {

            // LocalBroadcastManager delivers only to receivers registered in this app's process
            // for the event_binding_needed action.
            Intent intent2 = new Intent("event_binding_needed");
            intent2.putExtra("message", "This is my message!");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);

            Alarm mAlarm = intent.getBundleExtra(EXTRA_BUNDLE).getParcelable(EXTRA_ALARM);

            if(mAlarm != null){
                // When a user is logged in and the station is not named news (ignoring case), the
                // service also gets an on-demand URL built from url_station_on_demand with the
                // user's contact ID and the station's on-demand ID.
                if (PreferenceManager.getInstance(context).getLoggedInResponse() != null
                        && !mAlarm.getStation().getStationName().equalsIgnoreCase("news")) {
                    Intent mServiceIntent = new Intent(context, AudioPlayerService.class);
                    mServiceIntent.putExtra(EXTRA_BUNDLE, bundle1);
                    if (mAlarm != null && mAlarm.getStation() != null) {
                        mServiceIntent.putExtra(EXTRA_STATION, mAlarm.getStation());
                        mServiceIntent.putExtra(EXTRA_ON_DEMAND_URL, context.getString(R.string.url_station_on_demand,
                                PreferenceManager.getInstance(context).getLoggedInResponse().getContactId(),
                                mAlarm.getStation().getsOnDemandStationID()));
                    }
                    mServiceIntent.setAction(ACTION_ALARM);

                    if (mAlarm != null && mAlarm.getStation() != null) {
                        // From Android O a background start must use startForegroundService, and
                        // the started service then has to call startForeground promptly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(mServiceIntent);
                        } else {
                            context.startService(mServiceIntent);
                        }
                    }

                }else {
                    // When no user is logged in, or the station is news, the service gets the
                    // station and original bundle but no on-demand URL.
                    Log.d("AlarmBroadcastReceiver", "onReceive");
                    Intent mServiceIntent = new Intent(context, AudioPlayerService.class);

                    if (mAlarm != null && mAlarm.getStation() != null)
                        mServiceIntent.putExtra(EXTRA_STATION, mAlarm.getStation());

                    mServiceIntent.putExtra(EXTRA_BUNDLE, bundle1);
                    mServiceIntent.setAction(ACTION_ALARM);
                    if (mAlarm != null && mAlarm.getStation() != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(mServiceIntent);
                        } else {
                            context.startService(mServiceIntent);
                        }
                    }
                }
            }


        } else {

            // stop  service

            Intent intent2 = new Intent("event_stop_service");
            intent2.putExtra("message", "This is my message!");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);

            // Without connectivity the alarm is handed to DefaultAlarmService instead of the
            // streaming player.
            Intent mServiceIntent = new Intent(context, DefaultAlarmService.class);


            Alarm mAlarm = intent.getBundleExtra(EXTRA_BUNDLE).getParcelable(EXTRA_ALARM);

            // bundle2 carries only the alarm. It is the EXTRA_BUNDLE sent unless the logged-in
            // branch below replaces it with bundle1, since putExtra with the same key overwrites.
            Bundle bundle2= new Bundle();

            if(mAlarm != null)
                bundle2.putParcelable(EXTRA_ALARM,mAlarm);

            mServiceIntent.putExtra(EXTRA_BUNDLE, bundle2);

            if(mAlarm != null){
                if (PreferenceManager.getInstance(context).getLoggedInResponse() != null
                        && !mAlarm.getStation().getStationName().equalsIgnoreCase("news")) {
                    mServiceIntent.putExtra(EXTRA_BUNDLE, bundle1);
                    if (mAlarm != null && mAlarm.getStation() != null) {
                        mServiceIntent.putExtra(EXTRA_STATION, mAlarm.getStation());
                        mServiceIntent.putExtra(EXTRA_ON_DEMAND_URL, context.getString(R.string.url_station_on_demand,
                                PreferenceManager.getInstance(context).getLoggedInResponse().getContactId(),
                                mAlarm.getStation().getsOnDemandStationID()));
                    }
                }else {

                    if (mAlarm != null && mAlarm.getStation() != null) {
                        mServiceIntent.putExtra(EXTRA_STATION, mAlarm.getStation());
                    }
                    mServiceIntent.putExtra(EXTRA_BUNDLE, bundle2);
                }

            }

            // This service is started with its own action string rather than ACTION_ALARM, and
            // only when the alarm has a station.
            mServiceIntent.setAction("com.fingent.lib.action.START");
            if(mAlarm != null && mAlarm.getStation() != null)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(mServiceIntent);
                } else {
                    context.startService(mServiceIntent);
                }

        }
    }
}

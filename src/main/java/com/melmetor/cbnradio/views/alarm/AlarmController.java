/*
 * Schedules, cancels and records radio alarms for a station. setAlarm first cancels every pending
 * broadcast for the alarm's serial number, then registers either one exact wake-up or one per
 * selected weekday with AlarmManager, each delivering the station to AlarmBroadcastReceiver. It
 * then saves the alarm in the database on a background thread. Request codes are built from the
 * serial number, so cancelAlarm can rebuild the same PendingIntents. When the insert finishes, the
 * view is told through IAlarmFragment.alarmAdded.
 */
package com.melmetor.cbnradio.views.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.melmetor.cbnradio.components.AlarmBroadcastReceiver;
import com.melmetor.cbnradio.helpers.AppController;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.models.db.AlarmDBItem;
import com.melmetor.cbnradio.models.db.CBNDatabase;
import com.melmetor.cbnradio.views.BaseController;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

public class AlarmController extends BaseController implements IAlarmController, CBNKeys {
    private final Context context;

    AlarmController(IBaseView iBaseView, Context context) {
        super(iBaseView, context);
        this.context = context;
    }

    @Override
    public void onSuccess(String responseHandler) {

    }

    @Override
    public void setAlarm(Station station, int hour, int minute, Set<Integer> selectedDays, boolean isRepeatOn, int slNo) {
        //cancel old alarm and then set a new alarm
        cancelAlarm(station, slNo);
        if (!isRepeatOn) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_STATION, station);

            Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
            if (am != null) {
                // For a one-time alarm the request code is slNo followed by 1, so slNo 3 gives 31,
                // the same code the Sunday slot of a repeating alarm uses; cancelAlarm's loop over
                // 1 to 7 therefore covers both.
                String requestCode = slNo + "1";
                intent.putExtra(EXTRA_BUNDLE, bundle);


                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(requestCode), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, minute);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                // If today's time has already passed, the alarm fires tomorrow: at 22:00 an alarm
                // for 06:00 is set for 06:00 the next day.
                if (c.getTimeInMillis() < System.currentTimeMillis()) {
                    c.add(Calendar.DAY_OF_YEAR, 1);
                }

                // From Android M, setExactAndAllowWhileIdle lets the alarm fire while the device
                // is in Doze.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
                } else {
                    am.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
                }
            }
        } else {
            // Days 1 to 7 match Calendar.SUNDAY to Calendar.SATURDAY. Each selected day gets its
            // own PendingIntent whose code is slNo followed by the day, so slNo 3 on Thursday (5)
            // gives 35.
            for (int i = 1; i <= 7; i++) {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_STATION, station);

                Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
                if (am != null && selectedDays.contains(i)) {
                    intent.putExtra(EXTRA_BUNDLE, bundle);

                    String requestCode = slNo + "" + i;
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(requestCode), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(System.currentTimeMillis());
                    // Moves to that weekday in the current week; if that moment has already
                    // passed, one week is added.
                    c.set(Calendar.DAY_OF_WEEK, i);
                    c.set(Calendar.HOUR_OF_DAY, hour);
                    c.set(Calendar.MINUTE, minute);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    if (c.getTimeInMillis() < System.currentTimeMillis()) {
                        c.add(Calendar.WEEK_OF_YEAR, 1);
                    }

                    // From M the wake-up is exact and fires once; below M it repeats every seven
                    // days.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
                    } else {
                        am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                    }

                }
            }
        }

        // The saved record is always marked on, whatever the alarm's earlier state.
        Alarm alarm = new Alarm();
        alarm.setSlNo(slNo);
        alarm.setAlarmOn(true);
        alarm.setHour(hour);
        alarm.setMinute(minute);
        alarm.setRepeatOn(isRepeatOn);
        alarm.setStation(station);
        alarm.setSelectedDays(new ArrayList<>(selectedDays));


        new DatabaseAsync(context, getView(), slNo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, alarm);


    }

    /**
     * Cancels all seven codes built from slNo; PendingIntent matching ignores extras, so an Intent
     * without the station bundle still matches the ones registered in setAlarm. Then marks the
     * alarm details kept in preferences as off, creating an empty Alarm when none are stored.
     */
    void cancelAlarm(Station station, int slNo) {
        for (int i = 1; i <= 7; i++) {
            String requestCode = slNo + "" + i;

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_STATION, station);

            Intent myIntent = new Intent(context, AlarmBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(requestCode), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (am != null) {
                am.cancel(pendingIntent);
            }
        }

        PreferenceManager preferenceManager = PreferenceManager.getInstance(context);
        Alarm alarm;
        if (preferenceManager.getAlarmDetails() != null) {
            alarm = preferenceManager.getAlarmDetails();

        } else {
            alarm = new Alarm();

        }
        alarm.setAlarmOn(false);

        preferenceManager.updateAlarmDetails(alarm);
    }

    /**
     * Saves the alarm as Gson JSON under its serial number off the main thread, then notifies the
     * view; the view must implement IAlarmFragment, or the cast in onPostExecute fails.
     */
    static class DatabaseAsync extends AsyncTask<Alarm, Void, Boolean> {

        private IBaseView iBaseView;
        private CBNDatabase cbnDatabase;
        private int id;


        private DatabaseAsync(Context context, IBaseView iBaseView, int id) {
            this.id = id;
            this.iBaseView = iBaseView;
            cbnDatabase = CBNDatabase.getDatabase(context);

        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }



        @Override
        protected Boolean doInBackground(Alarm... alarms) {
            AlarmDBItem alarmDBItem = new AlarmDBItem();
            Gson gson = new Gson();
            alarmDBItem.setSlNo(id);
            alarmDBItem.setAlarm(gson.toJson(alarms[0]));
            // Stores the JSON with the serial number passed to the constructor, not one read from
            // the alarm.
            cbnDatabase.daoAlarmAccess().insertOnlySingleRecord(alarmDBItem);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            ((IAlarmFragment) iBaseView).alarmAdded();


        }
    }
}

/*
 * Runs the splash screen's background work: it asks a remote feed whether an app update exists and
 * hands the parsed answer to the SplashActivity, and it loads the saved alarms from CBNDatabase on
 * a background task and returns them to the view through alarmsFetched. updateAlarms reschedules
 * every enabled alarm with AlarmManager, switches off one-shot alarms whose time has passed, and
 * writes the whole list back, ending with alarmsUpdated on the view. Scheduling and cancelling
 * share one request-code scheme, slNo followed by a day digit, so each PendingIntent can be found
 * again later.
 */
package com.melmetor.cbnradio.views.splash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.melmetor.cbnradio.components.AlarmBroadcastReceiver;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.Utilities;
import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.UpdateCheckResponse;
import com.melmetor.cbnradio.models.db.AlarmDBItem;
import com.melmetor.cbnradio.models.db.CBNDatabase;
import com.melmetor.cbnradio.services.Service;
import com.melmetor.cbnradio.views.BaseController;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class SplashController extends BaseController implements ISplashController, CBNKeys {

    /**
     * Passed to the static async tasks and used for every AlarmManager and PendingIntent call,
     * alongside the copies held by BaseController.
     */
    private final Context context;
    private final IBaseView view;

    public SplashController(IBaseView iBaseView, Context mcontext) {
        super(iBaseView, mcontext);
        context = mcontext;
        view = iBaseView;

    }

    /**
     * Handles the update-check reply: Gson maps the JSON body onto UpdateCheckResponse, and the
     * view must be a SplashActivity or the cast throws ClassCastException.
     */
    @Override
    public void onSuccess(String response) throws JSONException {

        Gson gson = new Gson();
        UpdateCheckResponse updateCheckResponse = gson.fromJson(response, UpdateCheckResponse.class);
        ((SplashActivity) getView()).updateChecked(updateCheckResponse);
    }

    /**
     * Network failures reach the view as their message text only.
     */
    @Override
    public void onError(com.melmetor.cbnradio.models.Error error) {
        getView().onError(error.getMessage());
    }

    /**
     * Runs the read on the thread-pool executor, so it runs in parallel with other AsyncTasks
     * instead of queuing behind them on the default serial executor; the result comes back through
     * alarmsFetched.
     */
    @Override
    public void fetchAlarms() {
        new AlarmFetchAsync(context, view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Decides per alarm: an enabled repeating alarm is always rescheduled, and an enabled one-shot
     * alarm is rescheduled only if its ringing time is still ahead, otherwise it is switched off.
     * For example, at 09:00 a one-shot alarm whose ringing time was 07:00 today becomes off and is
     * not scheduled. Disabled alarms are not touched but are still converted, so every alarm in
     * the input is written back.
     */
    @Override
    public void updateAlarms(List<Alarm> alarms) {
        long currentTime = System.currentTimeMillis();

        List<AlarmDBItem> alarmDBItems = new ArrayList<>();
        for (int i = 0; i < alarms.size(); i++) {
            Alarm alarm = alarms.get(i);
            Log.d("time_alarm", Utilities.getDate(currentTime, "dd/MM/yyyy hh:mm:ss.SSS") + "," + Utilities.getDate(alarm.getRingingTime(), "dd/MM/yyyy hh:mm:ss.SSS"));
            if (alarm.isRepeatOn()) {
                if (alarm.isAlarmOn()) {
                    setAlarmManager(alarm);

                }
            }
            if (!alarm.isRepeatOn()) {
                if (alarm.isAlarmOn()) {
                    // one-shot alarms already in the past are switched off
                    if (alarm.getRingingTime() < currentTime) {
                        alarm.setAlarmOn(false);
                    } else {
                        setAlarmManager(alarm);
                    }
                }
            }

            alarmDBItems.add(Utilities.alarmToDb(alarm));
        }

        // The database write happens off the main thread, and the view learns it finished through
        // alarmsUpdated.
        new AlarmEditAsync(context, view, alarmDBItems).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the request by appending build, version and the device's SDK level as query
     * parameters to the fixed relative path, then sends a GET whose reply arrives in onSuccess or
     * onError. Any exception raised while building or sending is only printed, so the view gets no
     * callback in that case.
     */
    @Override
    public void checkForUpdates() {
        try {
            final Service service = new Service(context);
            String AppArgs = "Feeds/radio/app_version.aspx?app=praise-com-radio&platform=android";
            Uri builtUri = Uri.parse(AppArgs).buildUpon()
                    .appendQueryParameter("build", Integer.toString(141))
                    .appendQueryParameter("version", "2.4")
                    .appendQueryParameter("os", Integer.toString(Build.VERSION.SDK_INT))
                    .build();
            service.execute(builtUri.toString(), Request.Method.GET, "{}", this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels all seven possible day slots for the serial number, whether or not they were
     * scheduled. Request codes join the digits as text, so slNo 12 gives codes 121 to 127, and the
     * one-shot slot slNo plus "1" equals day 1 and is cleared too. A PendingIntent matches by
     * request code and target receiver with extras ignored, so these fresh intents find the ones
     * made in setAlarmManager.
     */
    private void cancelAlarm(Alarm alarm, int i) {

        // request codes are built as slNo followed by the day index 1..7
        for (int index = 1; index <= 7; index++) {
            String slno = "" + i + index;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_ALARM, alarm);
            Intent alarmIntent = new Intent(context, AlarmBroadcastReceiver.class);
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(slno), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (alarmManager != null) {
                alarmManager.cancel(alarmPendingIntent);
            }
        }
    }


    /**
     * Schedules the alarm from its hour and minute after first clearing all its previous slots, so
     * that an alarm switched off or a day removed from the selection leaves no stale broadcast.
     * Returns the last time computed, or the current time if nothing was scheduled.
     */
    private long setAlarmManager(Alarm alarm) {
        Calendar calendar = Calendar.getInstance();

        cancelAlarm(alarm, alarm.getSlNo());

        if (alarm.isAlarmOn()) {

            if (!alarm.isRepeatOn()) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_ALARM, alarm);
                Intent alarmIntent = new Intent(context, AlarmBroadcastReceiver.class);

                if (alarmManager != null) {
                    // One-shot alarms always use day slot 1.
                    String slno = alarm.getSlNo() + "1";

                    alarmIntent.putExtra(EXTRA_BUNDLE, bundle);
                    // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for this code but
                    // replaces its extras with the current alarm.
                    PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(slno), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Calendar c = Calendar.getInstance();
                    calendar.setTimeInMillis(c.getTimeInMillis());
                    calendar.set(Calendar.HOUR_OF_DAY, alarm.getHour());
                    calendar.set(Calendar.MINUTE, alarm.getMinute());
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    // If the clock time has already passed today, the alarm rings tomorrow: at
                    // 08:30 an alarm for 07:00 is set for 07:00 the next day, while one for 09:00
                    // rings today.
                    if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                    }
                    // From API 23 the exact alarm may also fire while the device is in Doze idle
                    // mode.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
                    } else {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
                    }

                }

            } else {

                // Days are Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday; only
                // days in getSelectedDays get a slot, and a null selection schedules nothing.
                for (int index = 1; index <= 7; index++) {
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(EXTRA_ALARM, alarm);
                    Intent alarmIntent = new Intent(context, AlarmBroadcastReceiver.class);

                    if (alarmManager != null) {
                        if (alarm.getSelectedDays() != null) {
                            if (alarm.getSelectedDays().contains(index)) {
                                alarmIntent.putExtra(EXTRA_BUNDLE, bundle);
                                String slno = "" + alarm.getSlNo() + index;
                                PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(slno), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                Calendar c = Calendar.getInstance();
                                calendar.setTimeInMillis(c.getTimeInMillis());
                                // Moves the date to that weekday within the current calendar week,
                                // which may be earlier than today.
                                calendar.set(Calendar.DAY_OF_WEEK, index);
                                calendar.set(Calendar.HOUR_OF_DAY, alarm.getHour());
                                calendar.set(Calendar.MINUTE, alarm.getMinute());
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);

                                // A past weekday moves forward 7 calendar days, at the same clock
                                // time across a daylight-saving change.
                                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                                }

                                // On API 23 and above each weekday slot is set as a single exact
                                // alarm; below that, AlarmManager itself repeats the slot every
                                // seven days.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
                                } else {
                                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, alarmPendingIntent);

                                }
                            }
                        }
                    }
                }
            }
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Writes the alarm rows back and then notifies the view. Being static, it holds no reference
     * to the controller, only to the view and the database; the view must implement
     * ISplashActivity for the callback cast.
     */
    static class AlarmEditAsync extends AsyncTask<Void, Void, Boolean> {

        private IBaseView iBaseView;
        private List<AlarmDBItem> alarmDBItems;
        private CBNDatabase cbnDatabase;


        private AlarmEditAsync(Context context, IBaseView iBaseView, List<AlarmDBItem> alarmDBItems) {
            this.iBaseView = iBaseView;
            cbnDatabase = CBNDatabase.getDatabase(context);
            this.alarmDBItems = alarmDBItems;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Always reports true; a failing update throws out of the task rather than returning
            // false.
            cbnDatabase.daoAlarmAccess().updateRecords(alarmDBItems);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            ((ISplashActivity) iBaseView).alarmsUpdated();
        }
    }

    /**
     * Loads every stored alarm and hands them to the view through alarmsFetched. Each row holds
     * its alarm as JSON text, which Gson turns back into an Alarm; an empty table gives an empty
     * list.
     */
    static class AlarmFetchAsync extends AsyncTask<Void, Void, Boolean> {

        private IBaseView iBaseView;
        private CBNDatabase cbnDatabase;
        /**
         * Filled on the background thread and read only in onPostExecute, which AsyncTask runs on
         * the main thread after doInBackground completes.
         */
        List<Alarm> alarms;

        private AlarmFetchAsync(Context context, IBaseView iBaseView) {
            this.iBaseView = iBaseView;
            cbnDatabase = CBNDatabase.getDatabase(context);
            alarms = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Gson gson = new Gson();
            List<AlarmDBItem> alarmDBItems = cbnDatabase.daoAlarmAccess().fetchAllData();
            for (int i = 0; i < alarmDBItems.size(); i++) {
                Log.d("time_alarm_splash", alarmDBItems.get(i).getAlarm());
                Alarm alarm = gson.fromJson(alarmDBItems.get(i).getAlarm(), Alarm.class);
                alarms.add(alarm);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            ((ISplashActivity) iBaseView).alarmsFetched(alarms);

        }
    }
}

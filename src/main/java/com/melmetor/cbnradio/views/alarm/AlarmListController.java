/*
 * Manages the alarm screen's data: it schedules and cancels alarms with the system AlarmManager,
 * stores them as JSON in the database, and fetches the station list from the network. Each change
 * to an alarm runs setAlarmManager first, so the stored ringing time matches what was scheduled.
 * The database work then runs in one of four AsyncTasks, whose onPostExecute calls back into the
 * IAlarmListFragment on the main thread. Station fetches set three fields before the request, and
 * onSuccess reads them back, so these flags hold only the most recent request's intent.
 */
package com.melmetor.cbnradio.views.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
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
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.models.StationArray;
import com.melmetor.cbnradio.models.db.AlarmDBItem;
import com.melmetor.cbnradio.models.db.CBNDatabase;
import com.melmetor.cbnradio.services.Service;
import com.melmetor.cbnradio.views.BaseController;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the network callback for the station list and as the fragment's controller for alarm
 * storage and scheduling.
 */
public class AlarmListController extends BaseController implements
        IAlarmListController, CBNKeys {

    private final Context context;
    /**
     * The station-fetch flags are kept between fetchStations and onSuccess, because the network
     * callback carries only the response body.
     */
    private boolean isAddAlarm, isSelectStation;
    private int iSelectStationPos;
    private IBaseView view;


    AlarmListController(IBaseView view, Context context) {
        super(view, context);
        this.context = context;
        this.view = view;
    }

    @Override
    public void onSuccess(String response) {
        // Parses the station list JSON, runs Utilities.setStationID on it, then hands the stations
        // and the stored flags to the fragment.
        StationArray data = new Gson().fromJson(response, StationArray.class);
        Utilities.setStationID(data);
        ((IAlarmListFragment) getView()).stationsFetched(data.getStations(), isAddAlarm, isSelectStation, iSelectStationPos);
    }

    @Override
    public void fetchAlarms() {
        // The thread pool executor lets this fetch run alongside other AsyncTasks rather than
        // queue behind them on the default serial executor.
        new AlarmFetchAsync(context, this.view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onError(com.melmetor.cbnradio.models.Error errorResponse) {
        getView().onError(errorResponse.getMessage());
    }

    @Override
    public void updateAlarm(AlarmDBItem alarmDBItem, int pos) {
        Gson gson = new Gson();
        // The alarm is kept as a JSON string inside the database item, so it is decoded,
        // rescheduled, and encoded back before the record is written.
        Alarm alarmItem = gson.fromJson(alarmDBItem.getAlarm(), Alarm.class);
        alarmItem.setRingingTime(setAlarmManager(alarmItem));
        alarmDBItem.setAlarm(gson.toJson(alarmItem));
        Log.d("time_alarm_update", gson.toJson(alarmItem));
        new AlarmEditAsync(context, view, alarmDBItem, pos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void deleteAlarm(AlarmDBItem alarmDBItem) {
        Gson gson = new Gson();
        Alarm alarmItem = gson.fromJson(alarmDBItem.getAlarm(), Alarm.class);
        // Every system alarm under this serial number is cancelled before the record goes, so no
        // broadcast fires for an alarm that no longer exists.
        cancelAlarm(alarmItem, alarmDBItem.getSlNo());
        new AlarmDeleteAsync(context, view, alarmDBItem).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void addAlarm(int slNo, Station station) {
        Calendar calendar = Calendar.getInstance();
        Alarm alarm = new Alarm();
        alarm.setSlNo(slNo);
        alarm.setAlarmOn(true);
        // All seven days are selected but repeat is off, so setAlarmManager takes the one-shot
        // branch; the days only matter if the user later turns repeat on.
        alarm.setRepeatOn(false);
        alarm.setStation(station);
        alarm.setCreatedTime(System.currentTimeMillis());

        List<Integer> selectedDays = new ArrayList<>();
        selectedDays.add(SUNDAY);
        selectedDays.add(MONDAY);
        selectedDays.add(TUESDAY);
        selectedDays.add(WEDNESDAY);
        selectedDays.add(THURSDAY);
        selectedDays.add(FRIDAY);
        selectedDays.add(SATURDAY);
        alarm.setSelectedDays(selectedDays);

        // The new alarm takes the current hour and minute with seconds dropped, so at 10:15:30 it
        // is set for 10:15:00, which has passed, and it rings tomorrow at 10:15.
        alarm.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        alarm.setMinute(calendar.get(Calendar.MINUTE));

        alarm.setRingingTime(setAlarmManager(alarm));
        Log.d("time_alarm_add", new Gson().toJson(alarm));
        new AlarmAddAsync(alarm, context, view, slNo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static class AlarmFetchAsync extends AsyncTask<Void, Void, Boolean> {

        private IBaseView iBaseView;
        private CBNDatabase cbnDatabase;
        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask makes the background
         * writes visible to the main thread.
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
            // Each stored row is decoded from its JSON column in the order the DAO returns, and
            // that order becomes the list order on screen.
            List<AlarmDBItem> alarmsDb = cbnDatabase.daoAlarmAccess().fetchAllData();
            for (int i = 0; i < alarmsDb.size(); i++) {
                Log.d("getCreatedTime", "" + alarmsDb.get(i).getCreatedTime());
                Alarm alarm = gson.fromJson(alarmsDb.get(i).getAlarm(), Alarm.class);
                alarms.add(alarm);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            ((IAlarmListFragment) iBaseView).alarmsFetched(alarms);
        }
    }

    static class AlarmEditAsync extends AsyncTask<Void, Void, Boolean> {

        private IBaseView iBaseView;
        private CBNDatabase cbnDatabase;
        private AlarmDBItem alarmDBItem;
        private int pos;

        private AlarmEditAsync(Context context, IBaseView iBaseView, AlarmDBItem alarmDBItem, int pos) {
            this.iBaseView = iBaseView;
            cbnDatabase = CBNDatabase.getDatabase(context);
            this.alarmDBItem = alarmDBItem;
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The Boolean result is always true and onPostExecute ignores it; the callback only
            // says the write is done.
            cbnDatabase.daoAlarmAccess().updateRecord(alarmDBItem);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            ((IAlarmListFragment) iBaseView).alarmsEdited(pos);
        }
    }

    static class AlarmDeleteAsync extends AsyncTask<Void, Void, Boolean> {

        private IBaseView iBaseView;
        private CBNDatabase cbnDatabase;
        private AlarmDBItem alarmDBItem;

        private AlarmDeleteAsync(Context context, IBaseView iBaseView, AlarmDBItem alarmDBItem) {
            this.iBaseView = iBaseView;
            cbnDatabase = CBNDatabase.getDatabase(context);
            this.alarmDBItem = alarmDBItem;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            cbnDatabase.daoAlarmAccess().deleteRecord(alarmDBItem);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            ((IAlarmListFragment) iBaseView).alarmsDeleted();
        }
    }

    static class AlarmAddAsync extends AsyncTask<Void, Void, Boolean> {

        private IBaseView iBaseView;
        private CBNDatabase cbnDatabase;
        private Alarm alarm;
        private int id;

        AlarmAddAsync(Alarm alarm, Context context, IBaseView iBaseView, int id) {
            this.id = id;
            this.iBaseView = iBaseView;
            this.alarm = alarm;
            cbnDatabase = CBNDatabase.getDatabase(context);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // Converts the alarm to its database form just before the insert, so it stores the
            // ringing time that addAlarm set.
            AlarmDBItem alarmDbItem = Utilities.alarmToDb(alarm);
            cbnDatabase.daoAlarmAccess().insertOnlySingleRecord(alarmDbItem);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            ((IAlarmListFragment) iBaseView).alarmsAdded(alarm);
        }
    }


    // Request codes are the alarm's serial number followed by the day of week (1-7)
    private void cancelAlarm(Alarm alarm, int slNo) {
        // Days 1 to 7 match Calendar.SUNDAY to Calendar.SATURDAY, so all possible codes are
        // covered. For serial 4, codes run 41 to 47, and 41 also matches the one-shot alarm's
        // code.
        for (int i = 1; i <= 7; i++) {
            String nativeBytes = "" + slNo + i;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_ALARM, alarm);
            Intent myIntent = new Intent(context, AlarmBroadcastReceiver.class);
            // AlarmManager cancels by matching the request code and the Intent's component, with
            // extras ignored, so this plain Intent matches the ones scheduled with EXTRA_BUNDLE.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(nativeBytes), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (alarmManager != null)
                alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Returns the time that was scheduled. If the alarm is off it returns the moment of the call,
     * and in repeat mode with no matching day it does the same.
     */
    private long setAlarmManager(Alarm alarm) {

        Calendar calendar = Calendar.getInstance();
        // Cancelling first clears any earlier schedule, so turning repeat off, changing days, or
        // switching the alarm off leaves no stale broadcast.
        cancelAlarm(alarm, alarm.getSlNo());
        if (alarm.isAlarmOn()) {
            if (!alarm.isRepeatOn()) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_ALARM, alarm);
                Intent myIntent = new Intent(context, AlarmBroadcastReceiver.class);
                if (alarmManager != null) {
                    // The one-shot alarm uses the code serial plus "1", so serial 3 gives 31.
                    String nativeBytes = alarm.getSlNo() + "1";
                    myIntent.putExtra(EXTRA_BUNDLE, bundle);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(nativeBytes), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.set(Calendar.HOUR_OF_DAY, alarm.getHour());
                    calendar.set(Calendar.MINUTE, alarm.getMinute());
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    // A time already past today moves to the same time tomorrow; a time equal to
                    // now stays, because the check is strictly less-than.
                    if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                    }

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Android 6.0 and later this fires once, exactly, even in Doze mode;
                        // below that setExact is used, also one-shot.
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    } else {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    }
                }
            } else {
                for (int i = 1; i <= 7; i++) {
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(EXTRA_ALARM, alarm);
                    Intent myIntent = new Intent(context, AlarmBroadcastReceiver.class);
                    if (alarmManager != null && alarm.getSelectedDays() != null && alarm.getSelectedDays().contains(i)) {
                        myIntent.putExtra(EXTRA_BUNDLE, bundle);
                        // Each selected day gets its own code, so serial 2 repeating on Monday (2)
                        // and Friday (6) schedules codes 22 and 26.
                        String nativeBytes = "" + alarm.getSlNo() + i;
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(nativeBytes), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        // Setting DAY_OF_WEEK moves the calendar to that day within the current
                        // week, which may be in the past; the check below then moves it one week
                        // ahead.
                        calendar.set(Calendar.DAY_OF_WEEK, i);
                        calendar.set(Calendar.HOUR_OF_DAY, alarm.getHour());
                        calendar.set(Calendar.MINUTE, alarm.getMinute());
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);

                        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                            calendar.add(Calendar.WEEK_OF_YEAR, 1);
                        }

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On Android 6.0 and later each day's alarm fires only once. Below
                            // that setRepeating repeats it every seven days.
                            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                        } else {
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                        }
                    }
                }
            }
        }
        // In repeat mode the calendar was last set in the loop, so this returns the time for the
        // highest-numbered selected day, not the earliest.
        return calendar.getTimeInMillis();
    }

    @Override
    public void fetchStations(boolean isAddAlarm, boolean isSelectStation, int iSelectStationPos) {

        try {
            // The flags are stored before the request starts, so onSuccess can tell whether to add
            // an alarm or open the picker for row iSelectStationPos.
            this.iSelectStationPos = iSelectStationPos;
            this.isAddAlarm = isAddAlarm;
            this.isSelectStation = isSelectStation;
            Service client = new Service(context);
            client.execute("feeds/radio/stationlist.aspx?app=praise-com-radio", Request.Method.GET, "{}", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

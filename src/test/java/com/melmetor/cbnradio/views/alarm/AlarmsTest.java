/*
 * Exercises the alarm screen and the paths an alarm takes when it fires. setUp waits for the
 * station list to load, then opens the alarm list through the drawer's set-alarm item. Tests add
 * alarms with the add button and then check three places together: the Room rows read through
 * stored(), the Alarm JSON inside each row, and the AlarmManager entries aimed at
 * AlarmBroadcastReceiver. Firing is simulated by sending a scheduled PendingIntent directly.
 * Playback is then observed through AudioPlayerService.playbackStateBackUp or
 * DefaultAlarmService.isPlaying. Reboot handling is checked by cancelling the alarms and running
 * the boot receiver and its job by hand.
 */
package com.melmetor.cbnradio.views.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melmetor.cbnradio.AppHost;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.components.AlarmBroadcastReceiver;
import com.melmetor.cbnradio.components.AlarmResetOnRebootReceiver;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.db.AlarmDBItem;
import com.melmetor.cbnradio.models.db.CBNDatabase;
import com.melmetor.cbnradio.services.DefaultAlarmService;
import com.melmetor.cbnradio.services_new.AudioPlayerService;
import com.melmetor.cbnradio.views.alarm.error.AlarmErrorFragment;
import com.melmetor.cbnradio.views.home.HomeActivity;
import com.melmetor.cbnradio.views.stations.StationsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Executors;

/** Jobs 14, 15 and 16: the alarm list, an alarm ringing online and offline, and alarms after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    private HomeActivity home;
    /**
     * Robolectric's shadow records every alarm set through this AlarmManager, including ones set
     * by other libraries, which is why appAlarms filters it.
     */
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() throws Exception {
        AppHost.stub("/stub/reset");
        AppHost.boot();
        AppHost.hostService(AudioPlayerService.class);
        AppHost.hostService(DefaultAlarmService.class);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        alarmManager = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        RecyclerView stations = home.findViewById(R.id.rv_stations);
        // Stations must be loaded before an alarm is added, because a new alarm is expected to
        // carry the Praise station from this list.
        assertTrue(AppHost.waitUntil(15_000, () -> stations.getChildCount() > 0));
        home.findViewById(R.id.rb_set_alarm).performClick();
        // A one-second pause, with a condition that is never true, so the switch to the alarm list
        // can settle.
        AppHost.waitUntil(1_000, () -> false);
    }

    private List<AlarmDBItem> stored() {
        try {
            // The read runs on a fresh single-thread executor, and get() blocks until it returns.
            // Any failure is rethrown as an AssertionError, so callers need no checked exception
            // handling.
            return Executors.newSingleThreadExecutor().submit(() -> CBNDatabase.getDatabase(home).daoAlarmAccess().fetchAllData()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Alarm storedAlarm(int index) {
        // Each row keeps its Alarm as JSON text, decoded here with Gson. The index follows the
        // order fetchAllData returns.
        return new Gson().fromJson(stored().get(index).getAlarm(), Alarm.class);
    }

    /** The alarms the app set for AlarmBroadcastReceiver (the analytics library sets its own too). */
    private List<ShadowAlarmManager.ScheduledAlarm> appAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> out = new java.util.ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            // Each entry's saved intent is inspected. Only intents with an explicit component
            // naming AlarmBroadcastReceiver count, and intents without a component are skipped.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && AlarmBroadcastReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                out.add(alarm);
            }
        }
        return out;
    }

    private View row(int position) {
        RecyclerView list = home.findViewById(R.id.rv_alarms);
        // The short pause lets the list lay out first. A position that has not been laid out has
        // no view holder, so the lookup would throw a NullPointerException.
        AppHost.waitUntil(300, () -> false);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void addAlarm() {
        // Records the item count before the click and waits for exactly one more, so this helper
        // fails whenever an add is refused.
        int before = ((RecyclerView) home.findViewById(R.id.rv_alarms)).getAdapter().getItemCount();
        home.findViewById(R.id.iv_add).performClick();
        assertTrue(AppHost.waitUntil(5_000, () -> ((RecyclerView) home.findViewById(R.id.rv_alarms)).getAdapter().getItemCount() == before + 1));
    }

    @After
    public void tearDown() {
        AppHost.shutdown();
    }

    @Test
    public void alarmsAreAddedEditedAndDeletedInRoomAndAlarmManager() throws Exception {
        addAlarm();
        assertEquals(1, stored().size());
        assertEquals("Praise", storedAlarm(0).getStation().getStationName());
        // One AlarmManager entry for one enabled alarm that does not repeat.
        assertEquals(1, appAlarms().size());

        // a new alarm comes expanded
        row(0).findViewById(R.id.switch_repeat).performClick();       // repeat every day
        // Repeating on every day sets one entry per weekday, so 7 entries.
        assertTrue(AppHost.waitUntil(3_000, () -> appAlarms().size() == 7));
        row(0).findViewById(R.id.cb_monday).performClick();           // not on Mondays
        // Unticking Monday leaves 6 entries, and the stored day list keeps the order starting from
        // Sunday.
        assertTrue(AppHost.waitUntil(3_000, () -> appAlarms().size() == 6
                && "Sun,Tue,Wed,Thu,Fri,Sat".equals(storedAlarm(0).getDays())));

        row(0).findViewById(R.id.tv_time).performClick();
        // The dialog most recently shown is the picker just opened by tapping the time.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 45);
        // Confirming the picker with 6 and 45 must write those values into the stored Alarm's hour
        // and minute.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(3_000, () -> storedAlarm(0).getHour() == 6 && storedAlarm(0).getMinute() == 45));

        row(0).findViewById(R.id.switch_alarm_turn_on).performClick(); // off
        // Switching the alarm off cancels every AlarmManager entry while the row itself stays in
        // Room.
        assertTrue(AppHost.waitUntil(3_000, () -> appAlarms().isEmpty() && !storedAlarm(0).isAlarmOn()));

        row(0).findViewById(R.id.tv_delete).performClick();
        assertTrue(AppHost.waitUntil(3_000, () -> stored().isEmpty()));

        // The list is empty after the delete, so ten adds reach the limit.
        for (int i = 0; i < 10; i++) {
            addAlarm();
        }
        // The eleventh add is clicked directly rather than through addAlarm, because it is refused
        // and addAlarm would time out waiting for a new row.
        home.findViewById(R.id.iv_add).performClick();
        assertEquals("Maximum number of alarms has reached.", ShadowToast.getTextOfLatestToast());
        assertEquals(10, stored().size());
        assertTrue(AppHost.crashes.isEmpty());
    }

    @Test
    public void rowEditRules() {
        addAlarm();
        // After two adds, storedAlarm(0) is expected to be the same alarm as row 0.
        addAlarm();                                                    // the newest is row 0, expanded
        row(0).findViewById(R.id.switch_alarm_turn_on).performClick(); // off
        assertTrue(AppHost.waitUntil(3_000, () -> !storedAlarm(0).isAlarmOn()));

        // a time picked from the AM/PM label keeps the alarm off; one picked from the time turns it on
        row(0).findViewById(R.id.tv_am_pm).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(3_000, () -> storedAlarm(0).getHour() == 7));
        assertFalse(storedAlarm(0).isAlarmOn());
        row(0).findViewById(R.id.tv_time).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(3_000, () -> storedAlarm(0).isAlarmOn()));

        // deleting a row closes an open picker and removes that alarm only
        int kept = storedAlarm(1).getSlNo();
        row(0).findViewById(R.id.tv_am_pm).performClick();
        TimePickerDialog open = (TimePickerDialog) ShadowDialog.getLatestDialog();
        row(0).findViewById(R.id.tv_delete).performClick();
        // Deleting the row must dismiss the picker that row opened.
        assertFalse(open.isShowing());
        assertTrue(AppHost.waitUntil(3_000, () -> stored().size() == 1));
        assertEquals(kept, storedAlarm(0).getSlNo());
    }

    @Test
    public void oneShotAlarmRingsTheStationOnlineAndIsSwitchedOff() throws Exception {
        addAlarm();
        // send() fires the PendingIntent as AlarmManager would at the set time, without advancing
        // the clock.
        appAlarms().get(0).operation.send();
        // These tests wait for playbackStateBackUp to reach 2 as the sign that the station is
        // playing.
        assertTrue(AppHost.waitUntil(20_000, () -> AudioPlayerService.playbackStateBackUp == 2));
        assertEquals("Praise", AppHost.service(AudioPlayerService.class).getCurrentStation().getStationName());
        // An alarm that does not repeat is switched off in storage once it has rung.
        assertTrue(AppHost.waitUntil(3_000, () -> !storedAlarm(0).isAlarmOn()));
        assertTrue(AppHost.crashes.isEmpty());
    }

    @Test
    public void repeatingAlarmReArmsNextWeekWithItsAlarmWhichRingsTheStation() throws Exception {
        addAlarm();
        // The stored alarm is made to repeat on all seven days through PreferenceManager before it
        // fires, so the receiver handles it as a weekly alarm.
        Alarm weekly = storedAlarm(0);
        weekly.setRepeatOn(true);
        weekly.setSelectedDays(java.util.Arrays.asList(1, 2, 3, 4, 5, 6, 7));
        PreferenceManager.getInstance(home).updateAlarmDetails(weekly);
        appAlarms().get(0).operation.send();
        assertTrue(AppHost.waitUntil(20_000, () -> AudioPlayerService.playbackStateBackUp == 2));
        // The stop action goes straight to the service, so the state must leave 2 before the
        // second ring can be observed.
        home.startService(new Intent(home, AudioPlayerService.class).setAction("com.fingent.lib.action.STOP"));
        assertTrue(AppHost.waitUntil(5_000, () -> AudioPlayerService.playbackStateBackUp != 2));

        // Keeps the last app alarm whose request code is 7 or less. If none matches, nextWeek
        // stays null and the send below throws.
        ShadowAlarmManager.ScheduledAlarm nextWeek = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : appAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() <= 7) {
                nextWeek = alarm;
            }
        }
        nextWeek.operation.send();
        assertTrue(AppHost.waitUntil(20_000, () -> AudioPlayerService.playbackStateBackUp == 2));
        assertEquals("Praise", AppHost.service(AudioPlayerService.class).getCurrentStation().getStationName());
    }

    @Test
    public void offlineAlarmRingsTheDefaultSoundUntilStopped() throws Exception {
        addAlarm();
        // Playing and then pausing a station first makes sure the offline path starts from a
        // paused player rather than an idle one.
        home.findViewById(R.id.rb_home).performClick(); // the listener plays a station and pauses it
        AppHost.tapFirstStation(home);
        assertTrue(AppHost.waitUntil(20_000, () -> AudioPlayerService.playbackStateBackUp == 2));
        home.findViewById(R.id.iv_play_pause).performClick();
        assertTrue(AppHost.waitUntil(5_000, () -> AudioPlayerService.playbackStateBackUp != 2));
        // The device goes offline only after the pause, so it is the alarm that meets the missing
        // network.
        AppHost.deviceOnline(false);
        appAlarms().get(0).operation.send();
        // Offline, both must hold together: the default sound is playing and the error fragment
        // fills the container.
        assertTrue(AppHost.waitUntil(10_000, () -> DefaultAlarmService.isPlaying
                && home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AlarmErrorFragment));

        home.findViewById(R.id.btn_stop_alarm).performClick();
        assertTrue(AppHost.waitUntil(5_000, () -> !DefaultAlarmService.isPlaying));
        // Stopping the alarm returns the container to the stations list.
        assertTrue(AppHost.waitUntil(3_000, () -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof StationsFragment));
        assertTrue(AppHost.crashes.isEmpty());
    }

    @Test
    public void storedAlarmsAreReArmedAfterAReboot() throws Exception {
        addAlarm();
        for (ShadowAlarmManager.ScheduledAlarm alarm : appAlarms()) {
            ((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        }
        assertTrue(appAlarms().isEmpty());
        // The receiver is called directly with BOOT_COMPLETED. It schedules a job instead of
        // re-arming the alarms itself.
        new AlarmResetOnRebootReceiver().onReceive(home, new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobScheduler jobs = (JobScheduler) home.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only the first pending job is checked, and it must target RestartAlarmsService.
        assertEquals(RestartAlarmsService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());

        RestartAlarmsService service = Robolectric.buildService(RestartAlarmsService.class).create().get();
        // The job service is built and started by hand with null parameters. The alarm is re-armed
        // from storage within five seconds.
        service.onStartJob(null);
        assertTrue(AppHost.waitUntil(5_000, () -> appAlarms().size() == 1));
    }
}

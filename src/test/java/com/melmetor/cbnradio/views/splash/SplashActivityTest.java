/*
 * Tests the launcher's start-up path with a real SplashActivity and the stub server. A first
 * launch re-arms stored alarms and leads to onboarding, whose button goes home and clears the
 * first-launch flag, so a second launch skips onboarding. Stub settings then produce either the
 * update dialog or the error dialog with its retry. AppHost.follow waits for the next activity of
 * a given class, and dialogs are read through the texts in their window.
 */
package com.melmetor.cbnradio.views.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.melmetor.cbnradio.AppHost;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.helpers.Utilities;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.db.CBNDatabase;
import com.melmetor.cbnradio.views.home.HomeActivity;
import com.melmetor.cbnradio.views.onboard.OnBoardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Executors;

/** Jobs 1 and 2: start-up from the launcher, and onboarding on the first launch. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The Robolectric application context, shared by the database, preference and alarm manager
     * lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.stub("/stub/reset");
        AppHost.boot();
    }

    private static String dialogText(Dialog dialog) {
        // Joins all texts in the dialog with bars, so a title check can use startsWith.
        return String.join("|", AppHost.texts(dialog.getWindow().getDecorView()));
    }

    @After
    public void tearDown() {
        AppHost.shutdown();
    }

    @Test
    public void firstLaunchReArmsAlarmsThenOnboardingLeadsHome() throws Exception {
        Alarm alarm = new Alarm();
        alarm.setSlNo(3);
        alarm.setAlarmOn(true);
        alarm.setRepeatOn(true);
        // A repeating alarm on two days; two scheduled alarms after start-up means one alarm per
        // selected day.
        alarm.setSelectedDays(Arrays.asList(2, 4));
        alarm.setHour(6);
        // Room refuses main-thread queries by default, so the insert runs on an executor and get()
        // waits for it.
        Executors.newSingleThreadExecutor().submit(() ->
                CBNDatabase.getDatabase(context).daoAlarmAccess().insertOnlySingleRecord(Utilities.alarmToDb(alarm))).get();

        Robolectric.buildActivity(SplashActivity.class).setup();
        OnBoardActivity onBoard = AppHost.follow(OnBoardActivity.class, 15_000).get();
        assertEquals(2, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

        onBoard.findViewById(R.id.btn_get_started).performClick();
        AppHost.follow(HomeActivity.class, 5_000);
        assertFalse(PreferenceManager.getInstance(context).isFirstTimeLaunch());

        // With the first-launch flag cleared, a second splash goes straight to HomeActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.follow(HomeActivity.class, 15_000);
        assertTrue(AppHost.crashes.isEmpty());
    }

    @Test
    public void serverAskingForAnUpdateShowsNewVersionDialog() {
        // With a minimum build set in the stub config, the splash shows the update dialog.
        AppHost.stub("/stub/config?min_build=142");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppHost.waitUntil(10_000, () -> ShadowDialog.getLatestDialog() != null));
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("New Version Available"));
    }

    @Test
    public void serverErrorShowsErrorDialogWhoseRetryAsksAgain() {
        // The first app_version request fails, so the error dialog appears; its retry sends the
        // request again and, once that succeeds, continues to onboarding.
        AppHost.stub("/stub/fail?path=app_version&count=1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppHost.waitUntil(10_000, () -> ShadowDialog.getLatestDialog() != null));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogText(error).startsWith("Error"));

        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.follow(OnBoardActivity.class, 15_000);
        // The request log holds one line per app_version call: the failed one and the retry.
        assertEquals(2, AppHost.stub("/stub/log?path=app_version").split("\n").length);
    }
}

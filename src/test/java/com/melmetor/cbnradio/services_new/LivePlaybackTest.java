/*
 * Drives the home screen against the stub server under Robolectric. Each test resets and
 * configures the stub, boots the host, hosts the player and alarm services and builds
 * HomeActivity. Most tests then tap a station and wait until the service plays with the stubbed
 * song shown. Checks read the service's static song fields, the player views, the notification and
 * its actions, and the more sheet's entries. tearDown shuts the services down between tests.
 */
package com.melmetor.cbnradio.services_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmetor.cbnradio.AppHost;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.models.db.CBNDatabase;
import com.melmetor.cbnradio.services.DefaultAlarmService;
import com.melmetor.cbnradio.views.more.MoreFragment;
import com.melmetor.cbnradio.views.more.recent.RecentlyPlayedActivity;
import com.melmetor.cbnradio.views.more.suggest.SuggestActivity;
import com.melmetor.cbnradio.views.player.PlayerBottomSheetFragment;
import com.melmetor.cbnradio.views.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Executors;

/** Jobs 4, 6 and 21: a tapped station plays its stream and shows its song; the sheet and the notification control it. */
@RunWith(RobolectricTestRunner.class)
public class LivePlaybackTest {
    /**
     * Kept so that a test can take the activity through pause, stop and destroy.
     */
    private ActivityController<HomeActivity> screen;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Reset first so a config or failure from an earlier test does not carry over; both calls
        // go to the stub server before the device boots.
        AppHost.stub("/stub/reset");
        AppHost.stub("/stub/config?song=1"); // every station now plays Still Waters by The Riverbeds
        AppHost.boot();
        // Hosted before the activity is built, so its bindService calls and started intents reach
        // these instances.
        AppHost.hostService(AudioPlayerService.class);
        AppHost.hostService(DefaultAlarmService.class);
        screen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = screen.get();
    }


    /**
     * Reads the service's static state, so it still answers after the home activity is destroyed.
     */
    private boolean playing() {
        return AudioPlayerService.playbackStateBackUp == 2;
    }

    /**
     * The player's notification must be the first one posted.
     */
    private Notification playerNotification() {
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private void startStation() {
        AppHost.tapFirstStation(home);
        TextView song = home.findViewById(R.id.tv_song);
        // Waits up to 20 s for both conditions: the service playing and the stubbed title shown in
        // tv_song.
        assertTrue(AppHost.waitUntil(20_000, () -> playing() && "Still Waters".contentEquals(song.getText())));
    }

    @After
    public void tearDown() {
        AppHost.shutdown();
    }

    @Test
    public void stationPlaysAndItsStreamTitleShowsInPlayerAndNotification() {
        startStation();
        // The service's static song and artist are what the player views and the notification
        // title are compared with.
        String song = AudioPlayerService.MSong;
        String artist = AudioPlayerService.MArtist;
        assertEquals("Still Waters", song);
        assertEquals("The Riverbeds", artist);
        assertEquals(artist, ((TextView) home.findViewById(R.id.tv_artist)).getText().toString());
        assertEquals(song, ((TextView) home.findViewById(R.id.tv_song_large)).getText().toString());
        assertEquals(song, shadowOf(playerNotification()).getContentTitle().toString());

        // The stub now serves the next song's metadata on the same stream; the shown title and
        // artist must follow without a new tap.
        AppHost.stub("/stub/config?song=2"); // the stream moves on to the next song
        TextView shown = home.findViewById(R.id.tv_song);
        assertTrue(AppHost.waitUntil(20_000, () -> "Grace Again".contentEquals(shown.getText())));
        assertEquals("Anna Brook", ((TextView) home.findViewById(R.id.tv_artist)).getText().toString());

        home.findViewById(R.id.iv_play_pause).performClick();
        assertTrue(AppHost.waitUntil(5_000, () -> !playing()));
        home.findViewById(R.id.iv_play_pause).performClick();
        assertTrue(AppHost.waitUntil(10_000, this::playing));
        assertTrue(AppHost.crashes.isEmpty());
    }

    @Test
    public void notificationPauseAndPlayReachTheService() throws Exception {
        startStation();
        // The first action's title reads pause while playing and play while paused. send fires its
        // PendingIntent, and waitUntil's service rounds deliver it.
        assertTrue(AppHost.waitUntil(5_000, () -> "pause".contentEquals(playerNotification().actions[0].title)));
        playerNotification().actions[0].actionIntent.send();
        assertTrue(AppHost.waitUntil(5_000, () -> !playing()));
        assertEquals("play", playerNotification().actions[0].title.toString());
        playerNotification().actions[0].actionIntent.send();
        assertTrue(AppHost.waitUntil(10_000, this::playing));
    }

    @Test
    public void moreSheetShowsTheSongAndItsEntriesWork() {
        startStation();
        // iv_more opens MoreFragment as a dialog in the player sheet's child fragment manager,
        // under the tag Custom Bottom Sheet; a full second lets the dialog show.
        playerSheet().getView().findViewById(R.id.iv_more).performClick();
        AppHost.waitUntil(1_000, () -> false);
        MoreFragment more = (MoreFragment) playerSheet().getChildFragmentManager().findFragmentByTag("Custom Bottom Sheet");
        View sheet = more.getDialog().getWindow().getDecorView();
        assertTrue(AppHost.texts(sheet).containsAll(Arrays.asList(AudioPlayerService.MSong, AudioPlayerService.MArtist)));

        sheet.findViewById(R.id.tv_share).performClick();
        // Sharing goes through a chooser; the share intent itself is the chooser's EXTRA_INTENT,
        // and its text must contain the song.
        Intent chooser = AppHost.nextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(AudioPlayerService.MSong));

        sheet.findViewById(R.id.tv_recent).performClick();
        assertEquals(RecentlyPlayedActivity.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());
        // The sheet is opened again and fetched anew by tag before the suggest entry is tapped.
        playerSheet().getView().findViewById(R.id.iv_more).performClick();
        AppHost.waitUntil(1_000, () -> false);
        more = (MoreFragment) playerSheet().getChildFragmentManager().findFragmentByTag("Custom Bottom Sheet");
        more.getDialog().findViewById(R.id.tv_suggest).performClick();
        assertEquals(SuggestActivity.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());
    }

    private PlayerBottomSheetFragment playerSheet() {
        return (PlayerBottomSheetFragment) home.getSupportFragmentManager().findFragmentById(R.id.bottom_container);
    }

    @Test
    public void playNamingAnotherStationSwitchesToIt() throws Exception {
        startStation();
        String playing = AppHost.service(AudioPlayerService.class).getCurrentStation().getStationId();
        Station other = null;
        // Read on a worker thread, as DAO calls must be. The loop keeps the last station that is
        // neither the one playing nor news, compared without case.
        for (Station station : Executors.newSingleThreadExecutor().submit(() ->
                CBNDatabase.getDatabase(home).daoStationAccess().fetchAllStationFromDb()).get()) {
            if (!station.getStationId().equals(playing) && !station.getStationId().equalsIgnoreCase("news")) {
                other = station;
            }
        }
        String wanted = other.getStationId();
        // The PLAY action with a STATION extra, started as any app component would start it;
        // waitUntil runs it through onStartCommand.
        home.startService(new Intent(home, AudioPlayerService.class).setAction("com.fingent.lib.action.PLAY").putExtra("STATION", other));
        assertTrue(AppHost.waitUntil(20_000, () -> wanted.equals(AppHost.service(AudioPlayerService.class).getCurrentStation().getStationId()) && playing()));
        assertTrue(AppHost.crashes.isEmpty());
    }

    @Test
    public void leavingTheHomeScreenReleasesItsPlayerBindingWhileTheStationPlaysOn() {
        startStation();
        // Destroying the activity must leave exactly one unbound service connection, its binding
        // to the player; 2 s of device time later the service is still playing.
        screen.pause().stop().destroy();
        assertEquals(1, shadowOf(home.getApplication()).getUnboundServiceConnections().size());
        AppHost.pass(2_000);
        assertTrue(playing());
        assertTrue(AppHost.crashes.isEmpty());
    }

    @Test
    public void offlineTapShowsTheOfflineToast() {
        RecyclerView stations = home.findViewById(R.id.rv_stations);
        // Stations are listed while the device is online; only then is it taken offline, so the
        // tap finds no active network.
        assertTrue(AppHost.waitUntil(15_000, () -> stations.getChildCount() > 0));
        AppHost.deviceOnline(false);
        stations.getChildAt(0).findViewById(R.id.card_image).performClick();
        // Read right after the click with no looper run, so the toast comes from the tap itself.
        assertEquals("The Internet connection appears to be offline.", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks on-demand playback end to end against the local stub server that AppHost controls. Each
 * test resets the stub, boots the host, hosts the player and default-alarm services, stores a
 * logged-in token, and builds HomeActivity. Tests then tap the first station and poll with
 * AppHost.waitUntil for one of three things: the song label, the stub's request log, or the static
 * AudioPlayerService fields playerError and playbackStateBackUp. Stub configuration and failure
 * injection are sent as stub paths after setUp's reset and before the tap, so the first fetch
 * already sees them.
 */
package com.melmetor.cbnradio.services_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;


import com.google.gson.Gson;
import com.melmetor.cbnradio.AppHost;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.models.LoginResponseModel;
import com.melmetor.cbnradio.services.DefaultAlarmService;
import com.melmetor.cbnradio.views.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: a logged-in listener gets the station's on-demand playlist; Next moves on; errors end in the error state. */
@RunWith(RobolectricTestRunner.class)
public class OnDemandPlaybackTest {
    /**
     * Rebuilt in setUp for every test, so no player or view state carries across tests.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Reset runs before boot so that configuration and request logs from an earlier test
        // cannot leak into this one.
        AppHost.stub("/stub/reset");
        AppHost.boot();
        AppHost.hostService(AudioPlayerService.class);
        AppHost.hostService(DefaultAlarmService.class);
        // The token's contactId of 1001 is what later shows up as contactid=1001 in the playlist
        // request; without a stored token the listener counts as logged out.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setAccessToken(new Gson().fromJson(
                "{\"returnCode\":\"SUCCESS\",\"contactId\":\"1001\",\"cookies\":{\"cookie\":[{\"name\":\"CBNAuth\",\"value\":\"t\"}]}}",
                LoginResponseModel.class));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }


    /**
     * Counts logged playlist requests by splitting on newlines. An empty log still splits into one
     * empty element, so this never returns less than 1.
     */
    private static int playlistRequests() {
        return AppHost.stub("/stub/log?path=ondemand.aspx").split("\n").length;
    }

    @After
    public void tearDown() {
        AppHost.shutdown();
    }

    @Test
    public void playlistIsFetchedPlayedSkippedAndRecorded() {
        AppHost.tapFirstStation(home);
        TextView song = home.findViewById(R.id.tv_song);
        // Allows up to 20 seconds for the playlist to be fetched and its first song to reach the
        // label.
        assertTrue(AppHost.waitUntil(20_000, () -> "Morning Light".contentEquals(song.getText())));
        assertEquals("Hillside Choir", ((TextView) home.findViewById(R.id.tv_artist)).getText().toString());
        // The log line begins with the method and path, so startsWith pins the POST verb together
        // with the contact id and station in the query.
        assertTrue(AppHost.stub("/stub/log?path=ondemand.aspx").startsWith("POST services.example/Feeds/radio/ondemand.aspx?contactid=1001&station=cbn_praise"));

        AppHost.pass(2_500); // Next is ignored for two seconds after a tap
        home.findViewById(R.id.iv_next).performClick();
        assertTrue(AppHost.waitUntil(10_000, () -> "Grace Again".contentEquals(song.getText())));
        // The song that was skipped to becomes the head of the recently played list, so index 0
        // holds the newest entry.
        assertEquals("Grace Again", PreferenceManager.getInstance(home).getRecentlyPlayed().get(0).getTitle());

        // the Brightcove tracker hears a play request with plain query keys
        assertTrue(AppHost.waitUntil(10_000, () -> AppHost.stub("/stub/log?path=event=play_request").contains("metrics.brightcove.com")));
        String tracker = AppHost.stub("/stub/log?path=event=play_request");
        assertTrue(tracker, tracker.contains("&domain=videocloud&account=YOUR_BRIGHTCOVE_ACCOUNT_ID&device_os=android"));
        // Fails if the tracker query still carries HTML-escaped ampersands.
        assertTrue(tracker, !tracker.contains("amp;"));
        assertTrue(AppHost.crashes.isEmpty());
    }

    @Test
    public void emptyPlaylistEndsInTheErrorStateWithoutFetchingAgain() {
        AppHost.stub("/stub/config?playlist_songs=0");
        AppHost.tapFirstStation(home);
        assertTrue(AppHost.waitUntil(15_000, () -> AudioPlayerService.playerError));
        // A condition that never holds turns waitUntil into a plain two-second pause, giving any
        // repeated fetch time to appear before the count.
        AppHost.waitUntil(2_000, () -> false);
        assertEquals(1, playlistRequests());
        // Both failure tests expect playbackStateBackUp to settle at 3, the value they treat as
        // the error state.
        assertEquals(3, AudioPlayerService.playbackStateBackUp);
    }

    @Test
    public void playlistServerErrorEndsInTheErrorState() {
        // Failure injection for the ondemand path is set before the tap, so the very first
        // playlist fetch fails.
        AppHost.stub("/stub/fail?path=ondemand&count=5");
        AppHost.tapFirstStation(home);
        assertTrue(AppHost.waitUntil(15_000, () -> AudioPlayerService.playerError));
        assertEquals(3, AudioPlayerService.playbackStateBackUp);
    }
}

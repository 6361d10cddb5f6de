/*
 * Launches HomeActivity with an ACTION_VIEW intent carrying a cbnradio link and checks the result.
 * A station link must start playing the station named by stationid, and a prayer link must put
 * PrayerFragment in the main container. setUp only prepares the host and services; each test
 * builds its own activity through open, because the launch intent differs from test to test.
 */
package com.melmetor.cbnradio.views.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.melmetor.cbnradio.AppHost;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.services.DefaultAlarmService;
import com.melmetor.cbnradio.services_new.AudioPlayerService;
import com.melmetor.cbnradio.views.prayer.PrayerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 20: a deep link plays the named station, or opens the named screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Before
    public void setUp() throws Exception {
        AppHost.stub("/stub/reset");
        AppHost.boot();
        AppHost.hostService(AudioPlayerService.class);
        AppHost.hostService(DefaultAlarmService.class);
    }

    @After
    public void tearDown() {
        AppHost.shutdown();
    }

    /**
     * The link travels as the intent's data, and setup() runs the full lifecycle, so the link is
     * handled as part of startup.
     */
    private static HomeActivity open(String link) {
        return Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    @Test
    public void stationLinkPlaysTheNamedStation() {
        open("cbnradio://?action=stations&stationid=selah");
        // The lowercase id selah in the link must resolve to the station named Selah.
        assertTrue(AppHost.waitUntil(20_000, () -> AudioPlayerService.playbackStateBackUp == 2));
        assertEquals("Selah", AppHost.service(AudioPlayerService.class).getCurrentStation().getStationName());
    }

    @Test
    public void prayerLinkOpensThePrayerForm() {
        HomeActivity home = open("cbnradio://?action=prayer");
        // The screen may change only after the station list loads, so the fragment is polled for
        // rather than checked once.
        assertTrue(AppHost.waitUntil(15_000, () ->
                home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PrayerFragment));
    }
}

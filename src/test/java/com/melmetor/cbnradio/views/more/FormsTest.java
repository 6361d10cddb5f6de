/*
 * Covers the secondary screens: recently played, suggest a song, the contact and prayer forms, and
 * About. Activities receive the PRAISE station as an extra. Form screens are located as the
 * fragment in their container, filled through type, and submitted. Field errors are read back from
 * their TextInputLayout wrappers, and success is read as a pipe-joined alert through
 * AppHost.takeAlert. What reached the server is checked in the stub's request log, and outgoing
 * links are checked through the next started activity.
 */
package com.melmetor.cbnradio.views.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.melmetor.cbnradio.AppHost;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.models.LoginResponseModel;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.views.home.HomeActivity;
import com.melmetor.cbnradio.views.more.recent.RecentlyPlayedActivity;
import com.melmetor.cbnradio.views.more.suggest.SuggestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** Jobs 7 (logged out and in), 8, 17, 18 and 19: recently played, suggest a song, the contact and prayer forms, and About. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    /** The stub's Praise station, as the station list gives it. */
    private static final Station PRAISE = new Gson().fromJson("{\"station_id\":\"CBNRadio2\",\"station_name\":\"Praise\","
            + "\"station_16x9_image\":\"https://services.example/images/CBNRadio2_16x9.png\","
            + "\"station_metadata_url\":\"https://services.example/Feeds/radio/metadata.aspx?station=CBNRadio2\"}", Station.class);

    @Before
    public void setUp() throws Exception {
        AppHost.stub("/stub/reset");
        AppHost.boot();
    }

    @After
    public void tearDown() {
        AppHost.shutdown();
    }

    /**
     * setText replaces any earlier text, so a second call for the same field overwrites a rejected
     * value.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the wrapper shows no error, so comparing against an expected message also
     * fails when the error is missing.
     */
    private static String error(View root, int wrapper) {
        CharSequence error = ((TextInputLayout) root.findViewById(wrapper)).getError();
        return error == null ? null : error.toString();
    }

    private static Fragment shown(FragmentActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void recentlyPlayedListsTheStationsSongsWithoutBreaksAndSharesOne() {
        // No token is stored in this test, so the listener is logged out and the songs come from
        // the station's own feed.
        FragmentActivity recent = Robolectric.buildActivity(RecentlyPlayedActivity.class,
                new Intent().putExtra("STATION", PRAISE)).setup().get();
        RecyclerView songs = recent.findViewById(R.id.rv_recent_songs);
        assertTrue(AppHost.waitUntil(10_000, () -> songs.getAdapter().getItemCount() > 0));
        // Scrolls one position at a time so that every row gets bound at some point, and checks
        // for break and news labels at each step.
        for (int i = 0; i < songs.getAdapter().getItemCount(); i++) { // the nine slots less ad breaks and news
            songs.scrollToPosition(i);
            AppHost.waitUntil(100, () -> false);
            assertFalse(AppHost.texts(songs).contains("Ad Break"));
            assertFalse(AppHost.texts(songs).contains("News Update"));
        }
        // At least seven songs must remain after the breaks are removed.
        assertTrue(songs.getAdapter().getItemCount() >= 7);
        songs.scrollToPosition(0);
        AppHost.waitUntil(100, () -> false);

        // The first text of the first row is taken as the song title that the shared text must
        // contain.
        String title = AppHost.texts(songs.getChildAt(0)).get(0);
        songs.getChildAt(0).findViewById(R.id.iv_more).performClick();
        AppHost.clickPopupMenuItem("Share");
        // The started activity wraps the real share intent in EXTRA_INTENT, so the text is read
        // from the inner intent.
        Intent share = AppHost.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(title));
    }

    @Test
    public void loggedInListenerSeesTheStoredRecentlyPlayed() {
        PreferenceManager preferences = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        // A token with a contact id makes the listener logged in. The list then comes from the
        // stored JSON, whose second entry has no Image field.
        preferences.setAccessToken(new Gson().fromJson("{\"returnCode\":\"SUCCESS\",\"contactId\":\"1001\"}", LoginResponseModel.class));
        preferences.setLastSelectedStationId("CBNRadio2");
        preferences.setRecentlyPlayed("[{\"Artist\":\"Anna Brook\",\"Title\":\"Grace Again\",\"Image\":\"\"},"
                + "{\"Artist\":\"Hillside Choir\",\"Title\":\"Morning Light\"}]");
        FragmentActivity recent = Robolectric.buildActivity(RecentlyPlayedActivity.class,
                new Intent().putExtra("STATION", PRAISE)).setup().get();
        RecyclerView songs = recent.findViewById(R.id.rv_recent_songs);
        // A fixed pause is used rather than a poll, because only the two stored songs should ever
        // appear.
        AppHost.waitUntil(1_000, () -> false);
        assertTrue(AppHost.texts(songs).containsAll(java.util.Arrays.asList("Grace Again", "Morning Light")));
        // An empty log shows that no request to the station's metadata feed was made.
        assertEquals("", AppHost.stub("/stub/log?path=metadata.aspx"));
    }

    @Test
    public void suggestionReachesTheServerIntactAndABadEmailShowsItsError() throws Exception {
        FragmentActivity suggest = Robolectric.buildActivity(SuggestActivity.class,
                new Intent().putExtra("STATION", PRAISE)).setup().get();
        View form = shown(suggest, R.id.ll_content).getView();
        // The ampersands test the encoding. Decoding the logged request only gives the values back
        // whole if each one was percent-encoded when sent.
        type(form, R.id.et_song, "Rock & Roll Prayer");
        type(form, R.id.et_artist, "Sam & The Saints");
        type(form, R.id.et_email, "sam@");
        form.findViewById(R.id.btn_send).performClick();
        // The bad address is rejected on the form, before any request is sent.
        assertEquals("Enter valid email", error(form, R.id.emailWrapper));

        type(form, R.id.et_email, "sam@example.com");
        form.findViewById(R.id.btn_send).performClick();
        assertEquals("Success|Your song suggestion has been successfully sent.|OK", AppHost.takeAlert(10_000));
        // The logged request is URL-decoded first, so the match below sees plain values.
        String request = URLDecoder.decode(AppHost.stub("/stub/log?path=suggest.aspx"), StandardCharsets.UTF_8.name());
        assertTrue(request, request.contains("artist=Sam & The Saints&song=Rock & Roll Prayer&"));
    }

    /** Opens the drawer item's form, picks its first topic and sends a message. */
    private String sendForm(HomeActivity home, int drawerItem) {
        // Returns the label of the first topic. Every step must succeed for the final success
        // alert to appear.
        home.findViewById(drawerItem).performClick();
        AppHost.waitUntil(500, () -> false);
        View form = shown(home, R.id.fragment_container).getView();
        form.findViewById(R.id.et_topic).performClick();
        // The topic picker is a DialogFragment found by its TopicFragment tag and may appear only
        // after topics load, hence the wait.
        assertTrue(AppHost.waitUntil(10_000, () -> home.getSupportFragmentManager().findFragmentByTag("TopicFragment") != null));
        DialogFragment topics = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("TopicFragment");
        RecyclerView list = topics.getView().findViewById(R.id.rv_topics);
        AppHost.waitUntil(300, () -> false);
        String topic = AppHost.texts(list).get(0);
        list.getChildAt(0).performClick();
        AppHost.waitUntil(300, () -> false);

        type(form, R.id.et_first_name, "Ruth");
        type(form, R.id.et_last_name, "Miles");
        type(form, R.id.et_comment, "Thank you for the music");
        // A bad email and a five-digit phone number must both be flagged on a single send.
        type(form, R.id.et_email, "ruth@example");
        type(form, R.id.et_phone, "12345");
        form.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter valid email", error(form, R.id.email_wrapper));
        assertEquals("Enter valid phone number", error(form, R.id.phone_wrapper));

        type(form, R.id.et_email, "ruth@example.com");
        type(form, R.id.et_phone, "5551234567");
        form.findViewById(R.id.btn_send).performClick();
        // Corrected values pass validation, and the server's success is shown as the alert.
        assertEquals("Success|Your message has been successfully sent.|OK", AppHost.takeAlert(10_000));
        return topic;
    }

    @Test
    public void contactAndPrayerFormsSendTheirTopicsAndMessages() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("General feedback", sendForm(home, R.id.rb_contact));
        // Both forms post to the same feedback path. The contact form's request is marked with
        // type feedback.
        assertTrue(AppHost.stub("/stub/log?path=feedback.aspx?key").contains("\"type\":\"feedback\""));

        assertEquals("Healing", sendForm(home, R.id.rb_prayer));
        // Log lines follow the send order, so the second line is the prayer request, carrying its
        // type and the chosen topic.
        String prayer = AppHost.stub("/stub/log?path=feedback.aspx?key").split("\n")[1];
        assertTrue(prayer, prayer.contains("\"type\":\"prayer\"") && prayer.contains("\"topic\":\"Healing\""));
    }

    @Test
    public void aboutSwitchesPanelsAndOpensItsLinks() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_about).performClick();
        AppHost.waitUntil(500, () -> false);
        View about = shown(home, R.id.fragment_container).getView();
        // The web content panel is the one shown when About opens.
        assertEquals(View.VISIBLE, about.findViewById(R.id.fl_web_content).getVisibility());

        about.findViewById(R.id.rb_apps).performClick();
        // Choosing apps swaps the panels: the app list becomes visible and the web content is
        // hidden.
        assertEquals(View.VISIBLE, about.findViewById(R.id.fl_cbn_apps).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.fl_web_content).getVisibility());
        RecyclerView apps = about.findViewById(R.id.rv_cbn_apps);
        AppHost.waitUntil(300, () -> false);
        // Each app button opens a store link. nextStartedActivity consumes one started activity
        // per call.
        apps.getChildAt(0).findViewById(R.id.image_button).performClick();
        assertEquals("market://details?id=com.melmetor.radio.christian.music.free.android.app", AppHost.nextStartedActivity().getDataString());
        apps.getChildAt(1).findViewById(R.id.image_button).performClick();
        assertEquals("market://details?id=com.melmetor.superbook.radio.app.christian.music.android", AppHost.nextStartedActivity().getDataString());

        about.findViewById(R.id.rb_about).performClick();
        // After switching back, the privacy and terms labels each open their own web page.
        about.findViewById(R.id.tv_privacy).performClick();
        assertEquals("https://radio.example/privacy-statement", AppHost.nextStartedActivity().getDataString());
        about.findViewById(R.id.tv_terms).performClick();
        assertEquals("https://radio.example/terms-of-use-agreement", AppHost.nextStartedActivity().getDataString());
    }
}

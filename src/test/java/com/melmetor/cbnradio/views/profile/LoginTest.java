/*
 * Tests login in a Robolectric HomeActivity with the stub server, and with the audio player
 * service and the alarm service hosted by AppHost. One test starts a station, presses Next in the
 * player while logged out, and checks that logging in afterwards changes the playing item. The
 * other test checks the local field errors and then each server rejection, alert by alert. logIn
 * only fills and sends the form; callers do their own waiting, because success, field errors and
 * alerts each show in a different way.
 */
package com.melmetor.cbnradio.views.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.melmetor.cbnradio.AppHost;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.services.DefaultAlarmService;
import com.melmetor.cbnradio.services_new.AudioPlayerService;
import com.melmetor.cbnradio.views.home.HomeActivity;
import com.melmetor.cbnradio.views.player.PlayerBottomSheetFragment;
import com.melmetor.cbnradio.views.profile.login.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 10: logging in from the profile icon or from Next in the player, and the login's errors. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.stub("/stub/reset");
        AppHost.boot();
        AppHost.hostService(AudioPlayerService.class);
        AppHost.hostService(DefaultAlarmService.class);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private View screen() {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return shown.getView();
    }

    private void logIn(String email, String password) {
        ((EditText) screen().findViewById(R.id.et_email)).setText(email);
        ((EditText) screen().findViewById(R.id.et_password)).setText(password);
        screen().findViewById(R.id.btn_send).performClick();
    }

    @After
    public void tearDown() {
        AppHost.shutdown();
    }

    @Test
    public void nextInThePlayerAsksForLoginAndLoggingInSwitchesToOnDemand() {
        AppHost.tapFirstStation(home);
        // Polls the service's static playback state for up to 20 s until it reaches 2, before the
        // player sheet is looked up.
        assertTrue(AppHost.waitUntil(20_000, () -> AudioPlayerService.playbackStateBackUp == 2));

        PlayerBottomSheetFragment player = (PlayerBottomSheetFragment) home.getSupportFragmentManager().findFragmentById(R.id.bottom_container);
        // Lets 2.5 s go by before Next is pressed.
        AppHost.pass(2_500);
        player.getView().findViewById(R.id.iv_next).performClick();
        AppHost.waitUntil(500, () -> false);
        // Next is refused while logged out: a toast appears, and the login form replaces the
        // container's content.
        assertEquals("Please login to access this feature.", ShadowToast.getTextOfLatestToast());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginFragment);

        logIn("listener@example.com", "secret123");
        assertTrue(AppHost.waitUntil(10_000, () -> PreferenceManager.getInstance(home).getLoggedInResponse() != null));
        // The stub's account for this login has contact id 1001, the same id the profile tests use
        // for saved feeds.
        assertEquals("1001", PreferenceManager.getInstance(home).getLoggedInResponse().getContactId());
        assertEquals("You have successfully logged in to your account.", ShadowToast.getTextOfLatestToast());
        TextView song = player.getView().findViewById(R.id.tv_song);
        // After login the player moves on from the live station, and within 20 s the song field
        // shows the stub's on-demand title.
        assertTrue(AppHost.waitUntil(20_000, () -> "Morning Light".contentEquals(song.getText())));
        assertTrue(AppHost.crashes.isEmpty());
    }

    @Test
    public void badInputAndEachServerErrorShowTheirMessages() {
        home.findViewById(R.id.iv_profile).performClick();
        AppHost.waitUntil(500, () -> false);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginFragment);

        // Both values fail the local checks, so each wrapper shows its message and nothing is
        // sent.
        logIn("not-an-email", "short");
        assertEquals("Enter valid Email", ((TextInputLayout) screen().findViewById(R.id.email_wrapper)).getError().toString());
        assertEquals("Password must contain minimum 7 characters", ((TextInputLayout) screen().findViewById(R.id.password_wrapper)).getError().toString());
        assertNull(AppHost.shownAlert());

        // Each row holds an email, a password and the expected message. A seven-character password
        // passes the local minimum of seven, and an address ending in a one-letter domain passes
        // the local check, so both reach the server, which answers with its own errors.
        String[][] cases = {
                {"nobody@example.com", "secret123", home.getString(R.string.FAILED_USERNAME_INVALID)},
                {"listener@example.com", "wrongpass", home.getString(R.string.FAILED_INVALID_PASSWORD)},
                {"pending@example.com", "secret123", home.getString(R.string.LOGIN_FAILED_REQUIRES_CONFIRMATION)},
                {"listener@example.com", "seven77", home.getString(R.string.FAILED_PASSWORD_LENGTH)},
                {"listener@example.c", "secret123", home.getString(R.string.FAILED_INVALID_EMAIL)},
        };
        for (String[] c : cases) {
            logIn(c[0], c[1]);
            // The email is passed as the assertion's message, so a failure names its case.
            assertEquals(c[0], "Error|" + c[2] + "|OK", AppHost.takeAlert(10_000));
        }
        // From here on, the stub answers authenticate.php with an HTML page. The login turns the
        // parse failure into the common error alert, stores no login, and leaves the screen in
        // place.
        AppHost.stub("/stub/fail?path=authenticate.php&page=1"); // a proxy's HTML page, not JSON
        logIn("listener@example.com", "secret123");
        assertEquals("Error|" + home.getString(R.string.COMMON_ERROR) + "|OK", AppHost.takeAlert(10_000));
        assertNull(PreferenceManager.getInstance(home).getLoggedInResponse());
        assertNotNull(screen());
    }
}

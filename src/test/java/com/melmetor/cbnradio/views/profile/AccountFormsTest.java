/*
 * Drives the profile forms reached from the login screen inside a Robolectric HomeActivity,
 * against the app's stub server, which is reset and booted before each test and shut down after
 * it. setUp opens the login screen by tapping the profile icon. The small helpers always act on
 * whichever fragment currently fills the container, so they follow each screen switch without
 * holding references. The tests check the local per-field messages first and then the server's
 * alerts, which AppHost reports as title, message and button joined by bars.
 */
package com.melmetor.cbnradio.views.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.melmetor.cbnradio.AppHost;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.views.home.HomeActivity;
import com.melmetor.cbnradio.views.profile.create.CreateProfileFragment;
import com.melmetor.cbnradio.views.profile.reset.ResetPasswordFragment;
import com.melmetor.cbnradio.views.profile.reset.ResetPasswordSuccessFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 11 and 12: creating a profile and resetting a password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.stub("/stub/reset");
        AppHost.boot();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_profile).performClick();
        // The condition never holds, so this serves only as a 500 ms pause while the fragment
        // change settles.
        AppHost.waitUntil(500, () -> false);
    }

    /**
     * Looked up again on every call, because tapping a link or sending a form replaces the
     * fragment in the container.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void type(int id, String text) {
        ((EditText) shown().getView().findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field has no error, so a caller can tell a cleared field from an empty
     * message.
     */
    private String error(int wrapper) {
        CharSequence error = ((TextInputLayout) shown().getView().findViewById(wrapper)).getError();
        return error == null ? null : error.toString();
    }

    private void send() {
        shown().getView().findViewById(R.id.btn_send).performClick();
    }

    @After
    public void tearDown() {
        AppHost.shutdown();
    }

    @Test
    public void newProfileIsRegisteredAndEachFieldIsChecked() {
        shown().getView().findViewById(R.id.tv_create_profile).performClick();
        AppHost.waitUntil(500, () -> false);
        assertTrue(shown() instanceof CreateProfileFragment);

        // Every field is wrong in its own way: two letters is under the three-letter minimum, five
        // characters is under seven for the password, and the confirmation differs from the
        // password.
        type(R.id.et_create_first_name, "Jo");
        type(R.id.et_create_last_name, "");
        type(R.id.et_email_create, "jo@");
        type(R.id.et_create_password, "short");
        type(R.id.et_create_confirm_password, "other");
        send();
        assertEquals("First name should contain minimum 3 characters", error(R.id.first_name_wrapper));
        assertEquals("Enter your last name", error(R.id.last_name_wrapper));
        assertEquals("Enter valid Email", error(R.id.email_wrapper));
        assertEquals("Password should contain minimum 7 characters", error(R.id.password_wrapper));
        assertEquals("The specified password do not match", error(R.id.confirm_wrapper));
        // No alert shows that the invalid form never reached the server.
        assertNull(AppHost.shownAlert());

        View agree = shown().getView().findViewById(R.id.cb_agree);
        agree.performClick();
        type(R.id.et_create_first_name, "Joanna");
        type(R.id.et_create_last_name, "Hart");
        type(R.id.et_email_create, "listener@example.com");
        type(R.id.et_create_password, "goodpass1");
        type(R.id.et_create_confirm_password, "goodpass1");
        send();
        // The first valid address is already registered on the stub, so the server answers with
        // the duplicate-email alert; takeAlert waits up to 10 s for it.
        assertEquals("Error|" + home.getString(R.string.FAILED_DUPLICATE_EMAIL) + "|OK", AppHost.takeAlert(10_000));

        // Only the email changes for the retry, and both password fields are filled again before
        // resending.
        type(R.id.et_email_create, "joanna@example.com");
        type(R.id.et_create_password, "goodpass1");
        type(R.id.et_create_confirm_password, "goodpass1");
        send();
        assertEquals("Success|Account created successfully. A mail has been sent to you for confirmation.|OK", AppHost.takeAlert(10_000));
        // The stub's request log for register.php shows the form was posted, with the @ of the
        // address form-encoded as %40.
        assertTrue(AppHost.stub("/stub/log?path=register.php").contains("email=joanna%40example.com"));
    }

    @Test
    public void createProfileFormScrollsUnderAFinger() {
        shown().getView().findViewById(R.id.tv_create_profile).performClick();
        AppHost.waitUntil(500, () -> false);
        View form = shown().getView().findViewById(R.id.sv_content1);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 400 and moves up in 20-pixel steps to y 20. Each move is timed
        // at t + 400 - y, so the steps run from 20 ms to 380 ms and the lift comes at 400 ms,
        // giving a steady drag that the scroll view reads as a scroll rather than a tap.
        form.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 20; y -= 20) {
            form.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        form.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 20, 0));
        // Dragging the finger upward moves the content down, so a positive scroll offset shows the
        // gesture was taken.
        assertTrue(form.getScrollY() > 0);
    }

    @Test
    public void passwordResetMailIsAskedForAndBadEmailShowsItsError() {
        shown().getView().findViewById(R.id.tv_forgot_password).performClick();
        AppHost.waitUntil(500, () -> false);
        assertTrue(shown() instanceof ResetPasswordFragment);

        // A value with no @ and no domain fails the local check before any request is sent.
        type(R.id.et_email, "nobody");
        send();
        assertEquals("Enter valid email", error(R.id.email_wrapper));

        type(R.id.et_email, "listener@example.com");
        send();
        // The success screen replaces the form once the stub accepts the reset request, so the
        // wait polls the container for up to 10 s.
        assertTrue(AppHost.waitUntil(10_000, () -> shown() instanceof ResetPasswordSuccessFragment));
        assertTrue(AppHost.texts(shown().getView()).contains(home.getString(R.string.reset_mail_sent)));
    }
}

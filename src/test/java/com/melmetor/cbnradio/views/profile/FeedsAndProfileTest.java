/*
 * Covers the home feed's row actions and the logged-in profile in a Robolectric HomeActivity
 * backed by the stub server. setUp waits until the stub's feed has been loaded and shown. feedRow
 * finds a row by its title even when that row lies off screen, and logIn goes through the real
 * login form and waits until PreferenceManager holds a login response. Row menus are driven with
 * AppHost.clickPopupMenuItem, started activities are read back as Intents, and saved feeds are
 * checked both in the profile list and directly in CBNDatabase.
 */
package com.melmetor.cbnradio.views.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melmetor.cbnradio.AppHost;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.components.CbnWebView;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.models.db.CBNDatabase;
import com.melmetor.cbnradio.views.home.HomeActivity;
import com.melmetor.cbnradio.views.profile.login.LoginFragment;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executors;

/** Jobs 9 and 13: the home feed's Read, Share and Save, and the profile with its saved feeds. */
@RunWith(RobolectricTestRunner.class)
public class FeedsAndProfileTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.stub("/stub/reset");
        AppHost.boot();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits up to 15 s for a known feed title anywhere in the window, so every test starts
        // with the feed loaded.
        assertTrue(AppHost.waitUntil(15_000, () -> AppHost.texts(home.getWindow().getDecorView()).contains("Finding Peace in Busy Days")));
    }

    /**
     * Always the view of the fragment currently in the container; if no fragment is there, this
     * throws.
     */
    private View screen() {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return shown.getView();
    }

    /** The home list's row for the feed with this title. */
    private View feedRow(String title) {
        // A RecyclerView holds views only for rows near the visible area, so each position is
        // scrolled into view and the attached children are searched. The first child whose texts
        // contain the title wins, which can be a row other than the one at the position just
        // scrolled to.
        RecyclerView list = screen().findViewById(R.id.recycler_view);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            // Gives the list 100 ms to lay out its rows after the scroll.
            AppHost.waitUntil(100, () -> false);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppHost.texts(list.getChildAt(i)).contains(title)) {
                    return list.getChildAt(i);
                }
            }
        }
        // Reached only after every position has been tried, so a missing title fails the test and
        // names the title.
        throw new AssertionError("no feed " + title);
    }

    private void logIn() {
        screen().findViewById(R.id.iv_profile).performClick();
        AppHost.waitUntil(500, () -> false);
        ((EditText) screen().findViewById(R.id.et_email)).setText("listener@example.com");
        ((EditText) screen().findViewById(R.id.et_password)).setText("secret123");
        screen().findViewById(R.id.btn_send).performClick();
        // The stored login response marks the end of login, so the wait does not depend on any
        // toast; the pause after it lets the screen change.
        assertTrue(AppHost.waitUntil(10_000, () -> PreferenceManager.getInstance(home).getLoggedInResponse() != null));
        AppHost.waitUntil(500, () -> false);
    }

    @After
    public void tearDown() {
        AppHost.shutdown();
    }

    @Test
    public void feedCanBeReadAndSharedAndSavingAsksALoggedOutUserToLogIn() {
        // Tapping the card opens the article reader, with the article's link and heading passed as
        // extras.
        feedRow("Finding Peace in Busy Days").findViewById(R.id.cv_content).performClick();
        Intent read = AppHost.nextStartedActivity();
        assertEquals(CbnWebView.class.getName(), read.getComponent().getClassName());
        assertEquals("https://services.example/articles/101", read.getStringExtra("CBNWEBURL"));
        assertEquals("Finding Peace in Busy Days", read.getStringExtra("Heading"));
        // a link in the page that no app of the device opens leaves the page as it is
        CbnWebView page = Robolectric.buildActivity(CbnWebView.class, read).setup().get();
        // With activity checks on, starting an intent that no activity resolves fails, as it would
        // on a device. The client still returns true for such a link, so the WebView keeps its
        // page instead of loading it. The checks are turned off again before the share and save
        // steps.
        shadowOf(home.getApplication()).checkActivities(true);
        WebView web = page.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "podcast-player://episode/7"));
        shadowOf(home.getApplication()).checkActivities(false);

        feedRow("Finding Peace in Busy Days").findViewById(R.id.iv_more).performClick();
        AppHost.clickPopupMenuItem("Share");
        // Share goes through a chooser, so the real share intent is the one carried in
        // EXTRA_INTENT.
        Intent share = AppHost.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://services.example/articles/101"));

        feedRow("Finding Peace in Busy Days").findViewById(R.id.iv_more).performClick();
        AppHost.clickPopupMenuItem("Save");
        // Saving while logged out shows this toast and switches the container to the login form.
        assertEquals("Please login to save feeds.", ShadowToast.getTextOfLatestToast());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginFragment);
    }

    @Test
    public void savedFeedsShowOnTheProfileWhichRemovesSharesAndLogsOut() throws Exception {
        logIn();
        // The first title is saved twice, so the last toast is the already-saved message and the
        // profile should hold two feeds, not three.
        for (String title : new String[]{"Finding Peace in Busy Days", "Behind the Song: Still Waters", "Finding Peace in Busy Days"}) {
            feedRow(title).findViewById(R.id.iv_more).performClick();
            AppHost.clickPopupMenuItem("Save");
            AppHost.waitUntil(1_000, () -> false);
        }
        assertEquals("The article has already been saved to your Praise profile page.", ShadowToast.getTextOfLatestToast());

        screen().findViewById(R.id.iv_profile).performClick();
        AppHost.waitUntil(500, () -> false);
        TextView name = home.findViewById(R.id.tv_user_name);
        // The user's name arrives asynchronously in the profile header, so the test waits up to 10
        // s for it.
        assertTrue(AppHost.waitUntil(10_000, () -> name.getText().toString().contains("Grace")));
        // saved is captured once and reused in the later waits, so those conditions read the same
        // adapter as its count changes.
        RecyclerView saved = screen().findViewById(R.id.recycler_view);
        assertTrue(AppHost.waitUntil(5_000, () -> saved.getAdapter().getItemCount() == 4)); // heading, title and two feeds
        feedRow("Finding Peace in Busy Days");

        feedRow("Behind the Song: Still Waters").findViewById(R.id.iv_more).performClick();
        AppHost.clickPopupMenuItem("Share");
        Intent share = AppHost.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing from the profile list puts the feed's title into the shared text.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Behind the Song: Still Waters"));

        feedRow("Behind the Song: Still Waters").findViewById(R.id.iv_more).performClick();
        AppHost.clickPopupMenuItem("Remove");
        // Removing one feed drops the count from 4 to 3, and the other feed's row remains.
        assertTrue(AppHost.waitUntil(5_000, () -> saved.getAdapter().getItemCount() == 3));
        feedRow("Finding Peace in Busy Days");

        // Scrolls back to the first rows of the list before the log-out view is looked up and
        // tapped.
        saved.scrollToPosition(0);
        AppHost.waitUntil(300, () -> false);
        screen().findViewById(R.id.tv_log_out).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(5_000, () -> PreferenceManager.getInstance(home).getLoggedInResponse() == null));
        // Room refuses queries on the main thread by default, so the count runs on a one-off
        // executor and get() waits for it. Zero rows for contact 1001 shows that logging out
        // cleared that user's saved feeds.
        int left = Executors.newSingleThreadExecutor().submit(() ->
                CBNDatabase.getDatabase(home).daoSaveFeedAccess().fetchAllDataByUserId("1001").size()).get();
        assertEquals(0, left);
        assertTrue(AppHost.crashes.isEmpty());
    }

    @Test
    public void avatarIsSetThroughTheCropper() throws Exception {
        logIn();
        screen().findViewById(R.id.iv_profile).performClick();
        // The first tap opens the profile, and the 2 s pause lets it load before the permissions
        // are granted.
        AppHost.waitUntil(2_000, () -> false);
        shadowOf(home).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // On the profile screen the same icon id picks a new avatar; with camera and storage
        // access granted, the tap starts the cropper for a result.
        screen().findViewById(R.id.iv_profile).performClick();
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());

        // the cropper asks for a picture; the user picks a wide one
        File picture = new File(home.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 80 by 40 PNG written to the cache directory is the picture the user picks.
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper first starts a picker for a result; answering it with the file's URI lets
        // the cropper crop the picture and finish.
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(cropper.isFinishing());

        // The cropper's result code and intent are fed back to home as the answer to its request,
        // and that is what stores the image and shows the toast.
        shadowOf(home).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(AppHost.waitUntil(3_000, () -> "Profile image updated".equals(ShadowToast.getTextOfLatestToast())));
        // The stored image path points at a file that now exists, and no error alert was shown
        // along the way.
        assertTrue(new File(PreferenceManager.getInstance(home).getImagePath()).exists());
        assertNull(AppHost.shownAlert());
    }
}

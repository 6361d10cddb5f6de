/*
 * Launch screen that plays the logo animations, starts App Center, checks for an app update and
 * syncs alarms, then routes to onboarding or home. Two flags gate moveToNextPage, which runs from
 * both the delayed runnable and alarmsUpdated, and it navigates only when both are true, so
 * whichever step ends last triggers the move. The callbacks chain the steps: updateChecked fetches
 * alarms when no update is needed, alarmsFetched passes the list to updateAlarms, and
 * alarmsUpdated marks the alarm step done. A background thread records first and last use times
 * and reports a New or Repeat user property.
 */
package com.melmetor.cbnradio.views.splash;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.analytics.CBNFireBaseAnalytics;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.ConnectionDetector;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.UpdateCheckResponse;
import com.melmetor.cbnradio.views.BaseAppCompactActivity;
import com.melmetor.cbnradio.views.home.HomeActivity;
import com.melmetor.cbnradio.views.onboard.OnBoardActivity;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseAppCompactActivity implements CBNKeys, ISplashActivity {


    private ProgressBar progressBar;
    private SplashController splashController;
    /**
     * Set by alarmsUpdated; one of the two conditions for leaving the splash screen.
     */
    private boolean isAlarmUpdated = false;
    /**
     * Set by the three-second runnable; the other condition for leaving.
     */
    private boolean isAnimationCompleted = false;
    private static boolean islaunched = true;
    private ImageView ivLogo;
    private AlphaAnimation animation1;
    private Animation mAnimationSlide;
    ObjectAnimator animator;
    Handler handler;
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Locks the screen to portrait only when the portrait_only resource is true.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Starts App Center with its Analytics and Crashes modules before the layout is set.
        AppCenter.start(getApplication(), "<APP_CENTER_APP_SECRET>",
                Analytics.class, Crashes.class);

        setContentView(R.layout.activity_splash);

        mAnimationSlide = AnimationUtils.loadAnimation(this, R.anim.translate);
        TextView tv_build = findViewById(R.id.tv_build);

        tv_build.setText("V: 2.4");

        tv_build.setTextColor(Color.WHITE);

        ImageView imageView = findViewById(R.id.logo_praise);
        // Moves logo_praise's y to a quarter of the display height; on a 2400-pixel-tall display
        // it animates to y = 600.
        animator = ObjectAnimator.ofFloat(imageView, "y",   (getDisplayHeight() / 4));


        updateScreenNameToAnalytics(getString(R.string.screen_Splash), getString(R.string.screen_Splash),
                getString(R.string.screen_Splash), getString(R.string.screen_Splash), getString(R.string.screen_Splash));

        splashController = new SplashController(this, this);

        progressBar = findViewById(R.id.progressBar);
        ivLogo = findViewById(R.id.iv_logo);
        // The logo fades from 0.35 to full alpha over 1000 ms after a 1500 ms delay, ending at
        // 2500 ms, before the 3000 ms runnable fires; fillAfter keeps the final alpha.
        animation1 = new AlphaAnimation(0.35f, 1.0f);
        animation1.setDuration(1000);
        animation1.setStartOffset(1500);
        animation1.setFillAfter(true);
        ivLogo.startAnimation(animation1);
        StartPraiseAnimations();

        // When online, the update check comes first; when offline, startup goes straight to the
        // alarm fetch.
        if (ConnectionDetector.haveNetworkConnectivity(this)) {
            splashController.checkForUpdates();
        } else {
            splashController.fetchAlarms();
        }

        SplashActivity ctx = this;

        // Preference writes and analytics run off the main thread so onCreate returns without
        // waiting for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // accountType is "true" whenever a user id is stored.
                String accountType = PreferenceManager.getInstance(ctx).getUserId().isEmpty() ? "false" : "true";
                if (PreferenceManager.getInstance(ctx).isFirstTimeLaunch()) {
                    // On first launch, first and last use are both set to now and the gap to 0
                    // days.
                    Long time = Calendar.getInstance().getTimeInMillis(); // Time since day 1 of UNIX epoch
                    PreferenceManager.getInstance(ctx).setFirstUsedTime(time);
                    PreferenceManager.getInstance(ctx).setLastUsedTime(time);
                    PreferenceManager.getInstance(ctx).setLastUsedDifference(0L);
                    CBNFireBaseAnalytics.setUserPropertyAnalytics(ctx, "New", accountType);
                } else {
                    Long time = Calendar.getInstance().getTimeInMillis(); // Time since day 1 of UNIX epoch
                    Long last_used_time_mills = PreferenceManager.getInstance(ctx).getLastUsedTime();
                    Long last_used_time_diff = time - last_used_time_mills;

                    // The gap is truncated to whole days; for example, a last use 36 hours ago is
                    // 129,600,000 ms and gives 1.
                    Long diff = TimeUnit.MILLISECONDS.toDays(last_used_time_diff);
                    PreferenceManager.getInstance(ctx).setLastUsedDifference(diff);
                    PreferenceManager.getInstance(ctx).setLastUsedTime(time);
                    CBNFireBaseAnalytics.setUserPropertyAnalytics(ctx, "Repeat", accountType);
                }
            }
        }).start();
    }
    private void StartPraiseAnimations() {
        animator.setDuration(1000);
        animator.start();
    }
    private int getDisplayHeight() {
        // Returns the display height in pixels.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        return height;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onPause removes the pending runnable, so leaving and returning restarts the full
        // three-second wait.
        handler = new Handler();
        handler.postDelayed(runnable, 3000);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Marks the animation step done, stops the fade and forces full alpha before trying to
            // navigate.
            isAnimationCompleted = true;
            animation1.cancel();
            ivLogo.setAlpha(1f);
            moveToNextPage();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // USERTYPE advances from "1" (the default when the key is absent) to "New" and then to
        // "Repeat" on later starts, and stays "Repeat" after that.
        String value1 = getSharedPreferences("ONETIMEUSER", MODE_PRIVATE)
                .getString("USERTYPE", "1");
        Log.d("firsttime checking", value1);
        if (value1.equalsIgnoreCase("1")) {

            SharedPreferences.Editor editor = getSharedPreferences("ONETIMEUSER", MODE_PRIVATE).edit();
            editor.putString("USERTYPE", "New");
            editor.apply();
        } else if (value1.equalsIgnoreCase("New")) {

            SharedPreferences.Editor editor = getSharedPreferences("ONETIMEUSER", MODE_PRIVATE).edit();
            editor.putString("USERTYPE", "Repeat");
            editor.apply();
        }

    }

    @Override
    public void onError(String message) {


        // Online, the dialog's Retry reruns the update check and restarts the logo fade and
        // progress bar. Offline, the message is not shown and startup moves on to fetching alarms.
        if (ConnectionDetector.haveNetworkConnectivity(this)) {
            new AlertDialog.Builder(this, R.style.Theme_AppTheme_DialogTheme).
                    setTitle("Error").setMessage
                    (message).setPositiveButton
                    (("Retry"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            splashController.checkForUpdates();
                            ivLogo.startAnimation(animation1);
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }).setCancelable(false).show();
        } else {
            splashController.fetchAlarms();
        }
    }

    @Override
    public void onAlertDialogClickListener(boolean isNeedToFinish) {

    }

    @Override
    public void alarmsFetched(List<Alarm> alarms) {
        splashController.updateAlarms(alarms);
    }

    @Override
    public void alarmsUpdated() {
        isAlarmUpdated = true;
        moveToNextPage();
    }

    @Override
    public void updateChecked(final UpdateCheckResponse updateCheckResponse) {
        // The update flag is parsed as an int: 1 shows a dialog that cannot be cancelled, whose
        // button opens the Android URL and finishes; any other number continues to the alarm
        // fetch; a non-numeric value throws NumberFormatException.
        if (Integer.parseInt(updateCheckResponse.getUpdateNeeded()) == 1) {
            new AlertDialog.Builder(this, R.style.Theme_AppTheme_DialogTheme).setTitle("New Version Available").setMessage(updateCheckResponse.getMesage()).
                    setPositiveButton(updateCheckResponse.getUrlText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent in = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(updateCheckResponse.getUrlAndroid()));
                            startActivity(in);
                            finish();
                        }
                    }).setCancelable(false).show();
        } else {
            splashController.fetchAlarms();
        }
    }

    private void moveToNextPage() {
        Log.d("splash test", "isAlarmUpdated" + Boolean.toString(isAlarmUpdated));
        Log.d("splash test", "isAnimationCompleted" + Boolean.toString(isAnimationCompleted));
        Log.d("splash test", "iislaunched" + Boolean.toString(islaunched));
        // The login-status property is set on every call, even before both flags are true; users
        // who are not logged in get a new random UUID each time.
        String userId = PreferenceManager.getInstance(this).getUserId();

        if (userId.isEmpty()) {
            CBNFireBaseAnalytics.setUserPropertyLoginStatusAnalytics(this, "not_logged_in", UUID.randomUUID().toString());
        } else {
            CBNFireBaseAnalytics.setUserPropertyLoginStatusAnalytics(this, "logged_in", userId);
        }


        // First launch, or the isShowMeAgain setting, leads to OnBoardActivity; otherwise the app
        // goes to HomeActivity. CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top
        // of the stack.
        if (isAlarmUpdated && isAnimationCompleted) {

            if (PreferenceManager.getInstance(this).isFirstTimeLaunch()) {
                Intent i = new Intent(this, OnBoardActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);

                finish();
            } else {
                if (PreferenceManager.getInstance(this).isShowMeAgain()) {
                    Intent i = new Intent(this, OnBoardActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);

                    finish();
                } else {
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }
            finish();
        }

    }

    /**
     * Empty on purpose, so the back button does nothing during the splash screen.
     */
    @Override
    public void onBackPressed() {

    }
}

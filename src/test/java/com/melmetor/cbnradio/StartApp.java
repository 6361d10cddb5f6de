/*
 * A single Robolectric test used as a launcher. It boots the host, builds the splash activity,
 * waits for each screen the app starts next, and prints each screen's visible texts and a PNG. It
 * fails as soon as the expected screen does not start in time.
 */
package com.melmetor.cbnradio;

import android.app.Activity;

import com.melmetor.cbnradio.views.home.HomeActivity;
import com.melmetor.cbnradio.views.onboard.OnBoardActivity;
import com.melmetor.cbnradio.views.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): launches the app as Android would, follows it from the splash
 * through onboarding to home, and prints and screenshots each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.boot();
        // setup takes the splash through create, start and resume, so its start-up work begins.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("1-splash", splash);
        // Up to 20 s for the splash's start-up work to end in starting onboarding.
        Activity onboard = AppHost.follow(OnBoardActivity.class, 20_000).get();
        show("2-onboarding", onboard);
        // The get-started button moves the app from onboarding to home.
        onboard.findViewById(R.id.btn_get_started).performClick();
        Activity home = AppHost.follow(HomeActivity.class, 5_000).get();
        // A full 8 s of looper and service time, since the condition never holds, so home can load
        // its content before the screenshot.
        AppHost.waitUntil(8_000, () -> false);
        show("3-home", home);
    }

    private static void show(String name, Activity activity) throws Exception {
        File png = new File("target/screens/" + name + ".png");
        AppHost.screenshot(activity, png);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ", " + png + ")");
        for (String text : AppHost.texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}

/*
 * Abstract activity base that gives subclasses a shared loader dialog, an error toast and
 * screen-view analytics. onCreate gets the FirebaseAnalytics instance that
 * updateScreenNameToAnalytics later uses, alongside Appboy and CBNFireBaseAnalytics. showLoader
 * and hideLoader share mLoaderDialogFragment. onError and onInvalidSession both end by hiding the
 * loader, so a spinner left from a pending request is removed whichever way the request fails.
 */
package com.melmetor.cbnradio.views;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appboy.Appboy;
import com.melmetor.cbnradio.analytics.CBNFireBaseAnalytics;
import com.melmetor.cbnradio.analytics.EventNames;
import com.melmetor.cbnradio.components.LoaderDialogFragment;
import com.melmetor.cbnradio.interfaces.IAlertDialog;
import com.melmetor.cbnradio.interfaces.IBaseView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * Base class for implementing generic features in activity.
 */
public abstract class BaseAppCompactActivity extends AppCompatActivity implements IBaseView, IAlertDialog {

    private LoaderDialogFragment mLoaderDialogFragment;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onInvalidSession(String msg) {
        hideLoader();
    }

    @Override
    public void showLoader() {
        // A new dialog is created on each call and its reference kept, so that hideLoader can
        // dismiss this exact instance; it is added under the tag "loading".
        mLoaderDialogFragment = new LoaderDialogFragment();
        mLoaderDialogFragment.show(getSupportFragmentManager(), "loading");

    }

    @Override
    public void hideLoader() {
        // dismissAllowingStateLoss lets this run after the activity has saved its state without
        // throwing, and also removes a loader whose show is not yet committed. The reference is
        // cleared, so a second call does nothing.
        if (mLoaderDialogFragment != null) {
            mLoaderDialogFragment.dismissAllowingStateLoss();
        }
        mLoaderDialogFragment = null;
    }


    @Override
    public void onError(String msg) {
        // The message is shown as passed, as a long toast, before the loader is hidden.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        hideLoader();
    }

    protected void updateScreenNameToAnalytics(String title, String category, String section, String number,
                                               String productName) {
        // If mFirebaseAnalytics has not been set yet, only setCurrentScreen is skipped; the Appboy
        // event and the CBNFireBaseAnalytics call below still run.
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setCurrentScreen(this, title, null);
        }
        Appboy.getInstance(this).logCustomEvent(title);
        // The fixed label "Title", the load-screen event name and an empty list are passed
        // alongside the caller's five values.
        CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(this, title, category, section, number, productName,
                "Title", EventNames.LoadScreenEvent, new ArrayList<>());
    }

}

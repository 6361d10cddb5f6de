/*
 * Fragment counterpart of the activity base: a shared loader dialog, an error toast and
 * screen-view analytics. Every UI call first checks getActivity, because a fragment can receive
 * callbacks while detached. onAttach stores the context and gets the FirebaseAnalytics instance
 * before any of these run. The loader lives in the child fragment manager, so it is tied to this
 * fragment rather than to the host activity.
 */
package com.melmetor.cbnradio.views;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.appboy.Appboy;
import com.melmetor.cbnradio.analytics.CBNFireBaseAnalytics;
import com.melmetor.cbnradio.analytics.EventNames;
import com.melmetor.cbnradio.components.LoaderDialogFragment;
import com.melmetor.cbnradio.interfaces.IAlertDialog;
import com.melmetor.cbnradio.interfaces.IBaseView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * Base class for implementing generic features.
 */
public abstract class BaseFragment extends Fragment implements IBaseView, IAlertDialog {

    Context ctx;
    private LoaderDialogFragment mLoaderDialogFragment;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onInvalidSession(String msg) {
        hideLoader();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is kept in ctx for subclasses, since getContext returns null once
        // the fragment is detached.
        this.ctx = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

    }

    @Override
    public void showLoader() {
        // While detached no loader is created, so a later hideLoader finds nothing to dismiss.
        if (getActivity() != null) {
            mLoaderDialogFragment = new LoaderDialogFragment();
            mLoaderDialogFragment.show(getChildFragmentManager(), "loading");

        }
    }

    @Override
    public void hideLoader() {
        if (getActivity() != null) {
            // A null fragment manager means the dialog was never added or has already been
            // removed, so there is nothing to dismiss.
            if (mLoaderDialogFragment != null && mLoaderDialogFragment.getFragmentManager() != null) {
                mLoaderDialogFragment.dismissAllowingStateLoss();
            }
        }
        // The reference is cleared even when detached, so a second call does nothing.
        mLoaderDialogFragment = null;

    }

    @Override
    public void onError(String msg) {
        // The loader is hidden first, then a short toast is shown only if an activity is
        // available; when detached the message is dropped.
        hideLoader();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void updateScreenNameToAnalytics(String title, String category, String section, String number,
                                               String productName) {
        // When detached, none of the three analytics calls is made, so the screen view is not
        // recorded at all.
        if (getActivity() != null) {
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.setCurrentScreen(getActivity(), title, null);
            }
        }

        if (getActivity() != null) {
            Appboy.getInstance(getActivity()).logCustomEvent(title);
            CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(getActivity(), title, category, section, number, productName,
                    "Title", EventNames.LoadScreenEvent, new ArrayList<>());
        }
    }
}

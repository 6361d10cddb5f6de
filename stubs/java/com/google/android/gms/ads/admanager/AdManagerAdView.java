/*
 * Stand-in for Google Ad Manager's ad view, which no registry serves: an empty view that never serves
 * an ad. Each loadAd reports onAdFailedToLoad (no fill) to the listener, so the app's no-ad path runs.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerAdView extends FrameLayout {
    /** The SDK's code for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Like the SDK, answers later on the main thread, so a listener set right after the call hears it. */
    public void loadAd(AdManagerAdRequest request) {
        // Nothing checks that an ad size and an ad unit ID are set. The SDK throws
        // IllegalStateException from loadAd when either is missing.
        post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No ad config."));
            }
        });
    }
}

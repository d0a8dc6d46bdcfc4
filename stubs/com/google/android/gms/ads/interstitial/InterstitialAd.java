/*
 * Stand-in for the ad SDK's InterstitialAd (as this app calls it; the ad SDK is not part of this
 * build). It loads no ad: load(...) answers onAdFailedToLoad with a "no ad" LoadAdError, posted to
 * the main thread as a real load answers later, so callers keep a null ad and run their no-ad
 * paths. No instance is ever handed out; show() on one would report that there is nothing to show.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    static final String DOMAIN = "com.google.android.gms.ads";

    private FullScreenContentCallback fullScreenContentCallback;

    InterstitialAd() {
    }

    /** Asks for an interstitial; the callback hears "no ad" on the main thread. */
    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new LoadAdError(3, "No ad", DOMAIN)));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    /** There is no ad content, so this reports a failure to show. */
    public void show(Activity activity) {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                    new AdError(0, "No ad content to show", DOMAIN));
        }
    }
}

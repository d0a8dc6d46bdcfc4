package com.google.android.gms.ads.interstitial;

import android.app.Activity;

/** A loaded interstitial that the user clicks and then closes, each reported as the ad SDK does. */
public class ClickedThenClosedAd extends InterstitialAd {
    @Override
    public void show(Activity activity) {
        getFullScreenContentCallback().onAdClicked();
        getFullScreenContentCallback().onAdDismissedFullScreenContent();
    }
}

/*
 * Stand-in for the ad SDK's InterstitialAdLoadCallback (as this app calls it; the ad SDK is not
 * part of this build): told whether InterstitialAd.load got an ad. With this stand-in it is always
 * onAdFailedToLoad. Both methods do nothing unless overridden.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

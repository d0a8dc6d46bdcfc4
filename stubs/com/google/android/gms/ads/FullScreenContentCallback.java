/*
 * Stand-in for the ad SDK's FullScreenContentCallback (as this app calls it; the ad SDK is not
 * part of this build): what happened to a full-screen ad. Every method does nothing unless
 * overridden, so callers call super.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}

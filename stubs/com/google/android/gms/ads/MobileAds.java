/*
 * Stand-in for the ad SDK's MobileAds (as this app calls it): the ad SDK is not part of this build,
 * so there is nothing to start; the stand-in ad views and interstitials load no ad either way.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}

package com.gardeza.countit.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Starts the ad SDK once per process and builds the requests for the banner and the interstitial.
 */
public class Ads {

    public static void init(Context context) {
        MobileAds.initialize(context);
    }

    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }
}

/*
 * Stand-in for the ad SDK's AdRequest (as this app calls it): the ad SDK is not part of this
 * build (the app runs here with no network and no ad account), so stubs/com/google/android/gms/ads
 * is a stand-in that loads no ad, which makes the app's no-ad paths run. An AdRequest carries
 * nothing; it is built with new AdRequest.Builder().build().
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    /** Builds an AdRequest. */
    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

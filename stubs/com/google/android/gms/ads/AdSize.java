/*
 * Stand-in for the ad SDK's AdSize (as this app calls it; the ad SDK is not part of this build):
 * a banner size in dp. The anchored adaptive size is the given width with a height of 15% of it,
 * kept between 50 and 90 dp (this stand-in's own rule).
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** A banner as wide as widthDp for the screen's current orientation. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context,
            int widthDp) {
        int height = Math.max(50, Math.min(90, Math.round(widthDp * 0.15f)));
        return new AdSize(widthDp, height);
    }

    @Override
    public String toString() {
        return widthDp + "x" + heightDp + "_as";
    }
}

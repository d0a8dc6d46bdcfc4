/*
 * Stand-in for the ad SDK's LoadAdError (as this app calls it; the ad SDK is not part of this
 * build): the error a load callback gets. This stand-in always answers "no ad".
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}

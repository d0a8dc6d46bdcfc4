/*
 * Stand-in for the ad SDK's AdError (as this app calls it; the ad SDK is not part of this build):
 * why an ad could not be loaded or shown.
 */
package com.google.android.gms.ads;

public class AdError {
    final int code;
    final String message;
    final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "AdError(code=" + code + ", message=" + message + ", domain=" + domain + ")";
    }
}

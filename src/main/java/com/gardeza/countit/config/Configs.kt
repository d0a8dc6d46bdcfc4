/*
 * Holds app-wide ad settings: a switch that can be changed at runtime, plus the interstitial and
 * banner ad unit IDs.
 */
package com.gardeza.countit.config

object Configs {
    var ADS_ENABLED = true
    val interstitialAdUnit: String
        get() = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID"
    val bannerAdUnit: String
        get() = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID"
}

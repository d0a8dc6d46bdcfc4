/*
 * Declares the in-app purchase product IDs as constants and gathers them into one list.
 */
package com.gardeza.countit.config

object IAPConfig {
    const val DONATE_SKU = "donative"
    const val CATEGORIES_SKU = "counter_categories"
    const val LIMITS_SKU = "counter_limits"
    const val RECURRENCE_SKU = "counter_recurrent"
    const val NO_ADS_SKU = "counter_no_ads"

    /**
     * Holds each of the five constants above exactly once, in the order they are declared.
     */
    val AVAILABLE_SKUS = listOf(
        DONATE_SKU,
        CATEGORIES_SKU,
        LIMITS_SKU,
        RECURRENCE_SKU,
        NO_ADS_SKU,
    )
}

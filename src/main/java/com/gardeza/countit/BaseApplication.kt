/*
 * Application subclass that, at process start, stores the application context in a static field
 * and then sets up purchases, ads, date formatting and notifications in sequence.
 */
package com.gardeza.countit

import android.content.Context

import androidx.multidex.MultiDexApplication

import com.gardeza.countit.ads.Ads
import com.gardeza.countit.config.IAPConfig
import com.gardeza.countit.managers.DateFormatManager
import com.gardeza.countit.managers.NotificationManager
import com.gardeza.iap.v2.InAppPurchaseModule

class BaseApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other setup so that code run afterwards can read sContext.
        sContext = applicationContext

        //Init purchases
        InAppPurchaseModule.init(applicationContext, IAPConfig.AVAILABLE_SKUS, "donative", "counter_no_ads", false)

        Ads.init(applicationContext)

        //Init a date format manager
        DateFormatManager.init(applicationContext)

        NotificationManager.createNotificationChannel(applicationContext)
        NotificationManager.restorePins(applicationContext)


    }

    companion object {
        /**
         * Being lateinit, reading this before onCreate assigns it throws an exception.
         */
        lateinit var sContext : Context
    }
}

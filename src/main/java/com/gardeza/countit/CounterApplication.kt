/*
 * Runs once at process start, before any activity, service or receiver. It stores the application
 * Context in the companion's lateinit applicationContext for code that has no Context of its own.
 * It then sets up in-app purchases, date formatting and the notification channel before calling
 * restorePins.
 */
package com.gardeza.countit

import android.app.Application
import android.content.Context
import com.gardeza.countit.config.IAPConfig
import com.gardeza.countit.managers.DateFormatManager
import com.gardeza.countit.managers.NotificationManagerV2
import com.gardeza.iap.v2.InAppPurchaseModule

class CounterApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        CounterApplication.applicationContext = this.getApplicationContext()

        InAppPurchaseModule.init(applicationContext, IAPConfig.AVAILABLE_SKUS,
                "donative", "counter_no_ads", false)

        DateFormatManager.init(applicationContext)

        NotificationManagerV2.createNotificationChannel(applicationContext)
        NotificationManagerV2.restorePins(applicationContext)
    }

    companion object {
        lateinit var applicationContext: Context
    }

}

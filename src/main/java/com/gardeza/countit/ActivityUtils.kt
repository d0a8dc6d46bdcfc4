/*
 * Starts an activity and, when no installed app can handle the intent, shows failMessage as a
 * short toast instead of letting ActivityNotFoundException escape. Also asks every placed
 * AppWidgetProviderV2 widget to reload the data of its lv_content collection view.
 */
package com.gardeza.countit

import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.gardeza.countit.ui.widget.AppWidgetProviderV2

object ActivityUtils {

    fun startActivityOrWarn(launcher: Context, intentToLaunch: Intent, failMessage: Int) {
        try {
            launcher.startActivity(intentToLaunch)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(launcher, failMessage, Toast.LENGTH_SHORT).show()
        }

    }

    @JvmStatic
    fun updateWidget(context: Context) {
        val mgr = AppWidgetManager.getInstance(context)
        mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(ComponentName(context, AppWidgetProviderV2::class.java)), R.id.lv_content)
    }
}

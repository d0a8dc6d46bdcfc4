/*
 * Base class for the app's activities: it creates the analytics instance in onCreate and, on each
 * resume, logs a view-item event that names the screen by the subclass's getActivityName.
 */
package com.gardeza.countit.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.gardeza.countit.util.logEvent

abstract class BaseActivityV2 : AppCompatActivity() {

    var firebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    override fun onResume() {
        super.onResume()
        // A null activity name is logged as an empty item name.
        firebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.VIEW_ITEM,
            FirebaseAnalytics.Param.ITEM_CATEGORY to "screen",
            FirebaseAnalytics.Param.ITEM_NAME to (getActivityName() ?: "")
        )
    }

    abstract fun getActivityName(): String?
}

/*
 * Sends a list of counters to the picker in export mode and hands back the counters chosen there,
 * or null if the picker was cancelled or returned no intent.
 */
package com.gardeza.countit.ui.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.gardeza.commons.objects.Counter
import com.gardeza.countit.ui.CounterPickerActivity
import com.gardeza.countit.util.getParcelableArrayListCompat

class CounterPickerExportContract : ActivityResultContract<List<Counter>, List<Counter>?>() {

    override fun createIntent(context: Context, input: List<Counter>): Intent {
        return CounterPickerActivity.newInstance(
            context, input, CounterPickerActivity.MODE_EXPORT
        )
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<Counter>? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            // The selection is read from the "RESULT_COUNTERS" array-list extra, so the picker has
            // to store its Counter parcelables under that exact key.
            intent.getParcelableArrayListCompat(
                "RESULT_COUNTERS", Counter::class.java
            )
        } else null
    }
}

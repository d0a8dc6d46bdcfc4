/*
 * Opens the details screen for one counter and turns its reply into an action code plus the
 * counter it concerns, or null when the reply is not RESULT_OK or carries no intent.
 */
package com.gardeza.countit.ui.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.gardeza.commons.objects.Counter
import com.gardeza.countit.ui.CounterDetailsActivity
import com.gardeza.countit.util.getParcelableCompat

class CounterDetailsContract : ActivityResultContract<Counter, CounterDetailsContract.Result?>() {

    override fun createIntent(context: Context, input: Counter): Intent {
        return CounterDetailsActivity.newIntent(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Result? {
        // The action falls back to 0 when its extra is absent, so a missing action and an explicit
        // 0 look the same to callers.
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            Result(
                action = intent.getIntExtra(
                    "result_counter_action", 0
                ), counter = intent.getParcelableCompat(
                    "result_counter", Counter::class.java
                )
            )
        } else null
    }

    data class Result(
        val action: Int,
        val counter: Counter,
    )
}

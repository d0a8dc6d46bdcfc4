/*
 * Opens the same creation screen preloaded with an existing counter and reduces its reply to a
 * result code alone.
 */
package com.gardeza.countit.ui.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.gardeza.commons.objects.Counter
import com.gardeza.countit.ui.CreateCounterActivityV2

class EditCounterContract : ActivityResultContract<Counter, EditCounterContract.Result?>() {

    enum class Result {
        OK,
        DELETE
    }

    override fun createIntent(context: Context, input: Counter): Intent {
        return CreateCounterActivityV2.newIntent(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Result? {
        // The intent is never read; RESULT_OK maps to OK, and every code that matches neither
        // branch, a cancel included, maps to null.
        return when (resultCode) {
            Activity.RESULT_OK -> Result.OK
            // result code sent when the counter was deleted
            CreateCounterActivityV2.RESULT_DELETE -> Result.DELETE
            else -> null
        }
    }
}

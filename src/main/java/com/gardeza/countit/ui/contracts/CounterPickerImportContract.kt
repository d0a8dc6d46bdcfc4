/*
 * Passes backed-up counters to the picker in import mode and parses its reply into the picked
 * counters plus a flag for keeping their categories; a reply that is not RESULT_OK or has no
 * intent gives null.
 */
package com.gardeza.countit.ui.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.gardeza.commons.objects.Counter
import com.gardeza.countit.database.CounterWithBackupData
import com.gardeza.countit.ui.CounterPickerActivity
import com.gardeza.countit.util.getParcelableArrayListCompat

class CounterPickerImportContract :
    ActivityResultContract<List<CounterWithBackupData>, CounterPickerImportContract.Result?>() {

    override fun createIntent(context: Context, input: List<CounterWithBackupData>): Intent {
        // 2 selects the import picker mode
        return CounterPickerActivity.newInstanceFromBackup(
            context, input, CounterPickerActivity.MODE_IMPORT
        )
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Result? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            // keepCategories is false unless the picker sets "RESULT_KEEP_CATEGORIES" itself, and
            // the counters come from the same "RESULT_COUNTERS" key the export contract reads.
            Result(intent.getBooleanExtra(
                "RESULT_KEEP_CATEGORIES", false
            ), intent.getParcelableArrayListCompat(
                "RESULT_COUNTERS", Counter::class.java
            ))
        } else null
    }

    data class Result(
        val keepCategories: Boolean, val counters: List<Counter>,
    )
}

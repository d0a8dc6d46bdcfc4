/*
 * Opens the counter creation screen with no counter to edit, forwards the Int input as its third
 * argument and ignores the outcome.
 */
package com.gardeza.countit.ui.contracts

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.gardeza.countit.ui.CreateCounterActivityV2

class CreateCounterContract : ActivityResultContract<Int, Unit>() {

    override fun createIntent(context: Context, input: Int): Intent {
        return CreateCounterActivityV2.newIntent(context, null, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?) {

    }
}

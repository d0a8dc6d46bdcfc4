/*
 * Launches the full-screen view for a single counter, and parseResult returns Unit whatever the
 * result code or intent.
 */
package com.gardeza.countit.ui.contracts

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.gardeza.commons.objects.Counter
import com.gardeza.countit.ui.FullScreenActivity

class FullScreenContract : ActivityResultContract<Counter, Unit>() {

    override fun createIntent(context: Context, input: Counter): Intent {
        return FullScreenActivity.newIntent(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?) {

    }
}

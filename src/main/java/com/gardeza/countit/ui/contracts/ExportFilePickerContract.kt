package com.gardeza.countit.ui.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

/**
 * Asks the system to create a document under the suggested file name and returns where it was
 * created. Used for both CSV exports and backup files.
 */
class ExportFilePickerContract : ActivityResultContract<String, Uri?>() {

    /**
     * The generic binary type fits both the ".csv" and the ".count" names: providers keep the
     * suggested name as it is instead of adding an extension of their own.
     */
    override fun createIntent(context: Context, input: String): Intent {
        return Intent(Intent.ACTION_CREATE_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("application/octet-stream")
            .putExtra(Intent.EXTRA_TITLE, input)
    }

    /**
     * Null when the picker is cancelled or returns no data intent.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            intent.data
        } else null
    }
}

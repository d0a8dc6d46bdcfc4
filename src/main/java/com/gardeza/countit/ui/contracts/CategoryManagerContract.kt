/*
 * Builds the intent that opens the category manager screen and ignores whatever it returns, so
 * callers launch it with Unit and get Unit back.
 */
package com.gardeza.countit.ui.contracts

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.gardeza.countit.ui.CategoryManagerActivity

class CategoryManagerContract : ActivityResultContract<Unit, Unit>() {

    override fun createIntent(context: Context, input: Unit): Intent {
        return CategoryManagerActivity.newIntent(context)
    }

    override fun parseResult(resultCode: Int, intent: Intent?) {

    }
}

/*
 * Screen that shows the category list layout. It inflates the view binding, sets the toolbar as
 * the action bar with an up button and title, and closes with a slide animation. notifyChanged
 * sets RESULT_OK so the caller sees a changed result. Otherwise the result stays at the platform
 * default.
 */
package com.gardeza.countit.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.gardeza.countit.R
import com.gardeza.countit.databinding.ActivityCategoryManagerBinding
import timber.log.Timber

class CategoryManagerActivity : BaseActivityV2() {

    companion object {
        fun newIntent(context: Context) =
            Intent(context, CategoryManagerActivity::class.java)
    }

    override fun getActivityName() = "CategoryManagerActivity"

    private val binding by lazy {
        ActivityCategoryManagerBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Timber.d("onCreate")
        setupActionBar()
    }

    /**
     * Every menu item, including the up button, closes the screen, because the item id is never
     * checked.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return true
    }

    private fun setupActionBar() {
        setSupportActionBar(binding.toolbarContainer.toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setTitle(R.string.opt_categories_list)
        }
    }

    /**
     * The transition is overridden after super.finish, so any close that goes through finish uses
     * the same slide.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_side_left_in, R.anim.slide_discard)
    }

    /**
     * This can be called more than once; the result only ever becomes RESULT_OK.
     */
    fun notifyChanged() {
        setResult(RESULT_OK)
    }
}

/*
 * Lets the user pick counters for a backup export or import. The caller passes the counters and a
 * mode in the intent, and the adapter shows them in select mode. Each item click hands the
 * counter's id and position to the adapter's selection and refreshes the menu, so the select-all
 * title tracks the adapter. Confirming with a non-empty selection returns the chosen counters as
 * RESULT_OK once the storage check passes; in import mode it also returns the keep-categories
 * checkbox state. Leaving by back or up asks for confirmation when anything is selected or in
 * import mode, and otherwise finishes as RESULT_CANCELED.
 */
package com.gardeza.countit.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator
import com.gardeza.commons.objects.Counter
import com.gardeza.countit.R
import com.gardeza.countit.database.CounterWithBackupData
import com.gardeza.countit.databinding.ActivityCounterPickerBinding
import com.gardeza.countit.managers.CounterManager
import com.gardeza.countit.ui.adapters.CounterAdapterV2
import com.gardeza.countit.util.Utils
import com.gardeza.countit.util.getBaseMaterialDialog
import timber.log.Timber

class CounterPickerActivity : BaseActivityV2() {

    companion object {
        private const val ARG_MODE = "arg_mode"
        private const val ARG_COUNTERS = "arg_counters"

        const val MODE_EXPORT = 1
        const val MODE_IMPORT = 2
        const val RESULT_COUNTERS = "RESULT_COUNTERS"
        const val RESULT_KEEP_CATEGORIES = "RESULT_KEEP_CATEGORIES"

        /**
         * The cast requires the caller to pass an ArrayList. Any other List implementation throws
         * ClassCastException here.
         */
        fun newInstance(context: Context, counters: List<Counter>, mode: Int) =
            Intent(context, CounterPickerActivity::class.java)
                .putExtra(ARG_MODE, mode)
                .putExtra(ARG_COUNTERS, counters as ArrayList<Counter>)

        /**
         * Same as newInstance but for counters wrapped with backup data, and the list must also be
         * an ArrayList.
         */
        fun newInstanceFromBackup(
            context: Context,
            countersWithBackupData: List<CounterWithBackupData>,
            mode: Int
        ) =
            Intent(context, CounterPickerActivity::class.java)
                .putExtra(ARG_MODE, mode)
                .putExtra(ARG_COUNTERS, countersWithBackupData as ArrayList<CounterWithBackupData>)
    }

    private val binding by lazy {
        ActivityCounterPickerBinding.inflate(layoutInflater)
    }

    /**
     * A missing mode extra falls back to export, which hides the keep-categories row and uses the
     * export title and cancel text.
     */
    private val mode by lazy {
        intent.getIntExtra(ARG_MODE, MODE_EXPORT)
    }

    /**
     * Only the item-click callback is wired. The other two callbacks do nothing here.
     */
    private val adapter by lazy {
        CounterAdapterV2(this@CounterPickerActivity, CounterManager(applicationContext),
            false, { counter, position -> onItemClick(counter, position) },
            {}, { _, _ -> })
    }

    override fun getActivityName() = "CounterPickerActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setUIComponents()
        setActionbar()
    }

    private fun setUIComponents() {
        with(binding) {
            // Tapping the whole row flips the checkbox, so the row works as a larger touch target.
            rvKeepCategories.setOnClickListener {
                cbKeepCategories.isChecked = !cbKeepCategories.isChecked
            }
            rvKeepCategories.visibility = if (mode == MODE_IMPORT) View.VISIBLE else View.GONE
            // The extra written by either factory is read back as a List of Counter.
            adapter.data = intent.getSerializableExtra(ARG_COUNTERS) as List<Counter>
            adapter.startSelectMode()

            val animator = RefactoredDefaultItemAnimator()
            animator.supportsChangeAnimations = false

            rvCounters.adapter = adapter
            rvCounters.itemAnimator = animator
            rvCounters.setHasFixedSize(false)
        }
    }

    private fun setActionbar() {
        setSupportActionBar(binding.toolbarContainer.toolbar)
        supportActionBar?.run {
            setTitle(if (mode == MODE_EXPORT) R.string.backup_export else R.string.backup_import)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.counter_picker, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * This runs after each supportInvalidateOptionsMenu call, so the item shows the unselect-all
     * title only while the adapter reports every counter selected.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        Timber.v("onPrepareOptionsMenu ${adapter.hasAllSelected()}")
        val selectAllItem = menu.findItem(R.id.action_select_all)
        if (adapter.hasAllSelected()) {
            selectAllItem.setTitle(R.string.unselect_all)
        } else {
            selectAllItem.setTitle(R.string.select_all)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_confirm -> {
                Timber.v("Action confirm")
                // An empty selection only shows a toast and keeps the screen open. If the storage
                // check fails, finishing waits for onRequestPermissionsResult.
                if (adapter.getSelection().isEmpty()) {
                    Toast.makeText(this, R.string.backup_error_empty, Toast.LENGTH_SHORT).show()
                } else if (Utils.checkStoragePermission(this)) {
                    setResultAndFinish()
                }
            }
            R.id.action_select_all -> {
                Timber.v("Action select all")
                adapter.toggleSelectAll()
                // Invalidating the menu reruns onPrepareOptionsMenu so the title follows the new
                // state.
                supportInvalidateOptionsMenu()
            }

            else -> if (adapter.hasSelection() || mode == MODE_IMPORT) {
                showWarningDialog()
            } else {
                endCancel()
            }
        }
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (adapter.hasSelection() || mode == MODE_IMPORT) {
            showWarningDialog()
        } else {
            endCancel()
        }
    }

    /**
     * A positive answer cancels the picker. A negative answer or a dismissal leaves the picker
     * open with its selection intact.
     */
    private fun showWarningDialog() {
        getBaseMaterialDialog()
            .content((if (mode == MODE_EXPORT) R.string.backup_export_cancel else R.string.backup_import_cancel))
            .cancelable(true)
            .autoDismiss(true)
            .positiveText(R.string.ok)
            .negativeText(R.string.cancel)
            .onPositive { _, _ ->
                this.endCancel()
            }
            .show()
    }

    private fun endCancel() {
        finish()
        overridePendingTransition(R.anim.slide_side_left_in, R.anim.slide_discard)
        setResult(RESULT_CANCELED)
    }

    private fun setResultAndFinish() {
        // The selection is copied into a new ArrayList because putParcelableArrayListExtra only
        // accepts an ArrayList.
        val intent = Intent().putParcelableArrayListExtra(RESULT_COUNTERS, ArrayList(adapter.getSelection()))
        if (mode == MODE_IMPORT) {
            intent.putExtra(RESULT_KEEP_CATEGORIES, binding.cbKeepCategories.isChecked)
        }
        setResult(RESULT_OK, intent)
        finish()
        // Confirming slides out to the left, while cancelling uses the discard animation.
        overridePendingTransition(R.anim.slide_side_left_in, R.anim.slide_side_left_out)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked. An empty array, as after an interrupted request,
        // counts as denied and shows the storage toast.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setResultAndFinish()
        } else {
            Toast.makeText(this@CounterPickerActivity, R.string.required_storage_backup, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onItemClick(selectedItem: Counter, position: Int) {
        // The menu is invalidated after each click so the select-all title stays in step with the
        // selection.
        adapter.setSelected(selectedItem.id, position)
        supportInvalidateOptionsMenu()
    }
}

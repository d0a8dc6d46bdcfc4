/*
 * Shows one counter's logged events for a chosen date range in a tabbed pager, and offers edit,
 * share, restart, delete, export, full-screen and pin actions. The period spinner and the date
 * dialog set two calendars, the start at 00:00:00 and the end at 23:59:59, then call reloadData.
 * That starts a LoadDataAsyncTask, which copies the range, re-reads the counter and its logs in
 * the background, then stores the logs in eventData, builds or refreshes the pager and rebuilds
 * the menu. Restart and delete return the counter to the caller with action code 1 or 2, while
 * screens opened for a result reload the counter and logs when they close.
 */
package com.gardeza.countit.ui

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.widget.AdapterView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.gardeza.commons.objects.Counter
import com.gardeza.countit.ActivityUtils
import com.gardeza.countit.IntentCreator
import com.gardeza.countit.R
import com.gardeza.countit.backup.BackupUtils
import com.gardeza.countit.database.LogEvent
import com.gardeza.countit.databinding.ActivityCounterDetailsBinding
import com.gardeza.countit.databinding.DialogDatepickerBinding
import com.gardeza.countit.managers.CounterManager
import com.gardeza.countit.managers.DateFormatManager
import com.gardeza.countit.managers.NotificationManagerV2
import com.gardeza.countit.ui.adapters.CounterDetailsAdapter
import com.gardeza.countit.ui.adapters.PeriodSpinnerAdapter
import com.gardeza.countit.ui.contracts.EditCounterContract
import com.gardeza.countit.ui.contracts.ExportFilePickerContract
import com.gardeza.countit.ui.contracts.FullScreenContract
import com.gardeza.countit.util.DateUtils
import com.gardeza.countit.util.FileUtils
import com.gardeza.countit.util.Utils
import com.gardeza.countit.util.getBaseMaterialDialog
import com.gardeza.countit.util.getParcelableCompat
import com.gardeza.countit.util.logEvent
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import timber.log.Timber

class CounterDetailsActivity : BaseActivityV2() {

    companion object {
        /**
         * Result keys: RESULT_COUNTER_ACTION carries 1 for restart and 2 for delete, and
         * RESULT_COUNTER carries the counter.
         */
        const val RESULT_COUNTER = "result_counter"
        const val RESULT_COUNTER_ACTION = "result_counter_action"
        /**
         * Private, so newIntent is the only way to pass the counter that onCreate reads back.
         */
        private const val EXTRA_COUNTER = "extra_counter"

        fun newIntent(context: Context, counter: Counter): Intent {
            return Intent(context, CounterDetailsActivity::class.java)
                    .putExtra(EXTRA_COUNTER, counter)
        }

    }

    /**
     * A DELETE result hands the delete to the caller with code 2. Any other result re-reads the
     * counter, because the edit may have changed it, then refreshes the title and the logs.
     */
    private val editCounterLauncher = registerForActivityResult(EditCounterContract()) { result ->
        if (result == EditCounterContract.Result.DELETE) {
            val i = Intent()
                    .putExtra(RESULT_COUNTER_ACTION, 2)
                    .putExtra(RESULT_COUNTER, counter)
            setResult(RESULT_OK, i)
            finish()
        } else {
            counter = CounterManager.getInstance(applicationContext).getCounter(counter.id)
            setupActionBar()
            LoadDataAsyncTask().execute()
        }
    }
    /**
     * Returning from full screen refreshes the counter, the title and the logs, like a non-delete
     * edit.
     */
    private val fullScreenLauncher = registerForActivityResult(FullScreenContract()) {
        counter = CounterManager.getInstance(applicationContext).getCounter(counter.id)
        setupActionBar()
        LoadDataAsyncTask().execute()
    }

    /**
     * The Uri is null when the picker is cancelled. Otherwise the CSV prepared by the export
     * action is written to it.
     */
    private val pickExportFileLauncher = registerForActivityResult(ExportFilePickerContract()) {
        it?.let {
            val filePath: String = FileUtils.writeToStorage(exportedCsv, applicationContext, it)!!
            Utils.showShareFileToast(binding.root, filePath, it)
        }
    }

    /**
     * If the notification permission is refused, nothing happens and the pin action stays visible.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            pinCounter()
        }
    }

    private val binding: ActivityCounterDetailsBinding by lazy { ActivityCounterDetailsBinding.inflate(layoutInflater) }
    /**
     * Set in onCreate before any other use. It is replaced after edit and full screen, and by
     * every background load.
     */
    lateinit var counter: Counter
    /**
     * Stays null until the first load finishes. It is read by the export action and the menu.
     */
    var eventData: List<LogEvent>? = null
        private set
    /**
     * Both calendars are changed in place by clearFilters and the preset periods, but replaced
     * with new objects by the date dialog.
     */
    private var filterPeriodStart = Calendar.getInstance()
    private var filterPeriodEnd = Calendar.getInstance()
    /**
     * Index of the last applied spinner entry. It is used to ignore repeat selections and to
     * restore the spinner after a custom pick is rejected or cancelled.
     */
    private var spinnerLastSelect: Int = 0
    private val spinnerAdapter: PeriodSpinnerAdapter by lazy { PeriodSpinnerAdapter(applicationContext) }
    /**
     * Kept from the export click until the file picker returns. It is dropped if storage
     * permission is refused.
     */
    private var exportedCsv: String? = null
    private var counterDetailsAdapter: CounterDetailsAdapter? = null

    override fun getActivityName() = "CounterDetailsActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Read before setupUiComponents and setupActionBar, since both use the counter.
        counter = intent.getParcelableCompat(EXTRA_COUNTER, Counter::class.java)

        setupUiComponents()
        setupActionBar()

        // A fresh start loads the logs; a recreated activity rebuilds the pager at once and loads
        // the logs again, which the pages and the export action read.
        if (savedInstanceState == null) {
            reloadData()
        } else {
            updateUi()
            reloadData()
        }
    }

    /**
     * Nothing of its own is saved, so a recreated activity starts again from today's range, which
     * setupUiComponents sets.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    private fun setupUiComponents() {
        // Runs first so the label below shows today's date.
        clearFilters()

        // Consumes every touch and opens the dropdown only on ACTION_UP.
        binding.spPeriod.setOnTouchListener(OnTouchListener { _, event ->
            if (MotionEvent.ACTION_UP == event.action) {
                binding.spPeriod.performClick()
            }
            return@OnTouchListener true
        })

        binding.spPeriod.adapter = spinnerAdapter
        binding.spPeriod.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, i: Int, id: Long) {
                onItemSelected(i)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        spinnerAdapter.value = DateFormatManager.formatShortDate(filterPeriodStart.time)
        // A stored interval enables entry 3, which then repeats a range of that many days ending
        // today.
        if (counter.lastInterval > 0) {
            spinnerAdapter.setCustomInterval(counter.lastInterval)
        }
    }

    /**
     * Called again after edits so the toolbar title follows changes to the counter.
     */
    private fun setupActionBar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
            binding.tvTitle.text = counter.title
        }
    }

    private fun onItemSelected(i: Int) {
        Timber.d("onItemSelected last=" + spinnerLastSelect + ";i=" + i)
        // A repeat of the same entry is ignored, except the custom-pick entry, so the date dialog
        // can be reopened.
        if (spinnerLastSelect == i && i != spinnerAdapter.pickCustomIndex) {
            return
        }
        when (i) {
            0 -> {
                clearFilters()
                spinnerAdapter.value = DateFormatManager.formatShortDate(filterPeriodEnd.time)
                spinnerLastSelect = i
                reloadData()
            }
            1 -> {
                clearFilters()
                // Start moves back one day, so the range covers two days, yesterday and today. The
                // label shows the end date first.
                filterPeriodStart.add(Calendar.DAY_OF_MONTH, -1)
                spinnerAdapter.value = "${DateFormatManager.formatShortDate(filterPeriodEnd.time)} - ${DateFormatManager.formatShortDate(filterPeriodStart.time)}"
                spinnerLastSelect = i
                reloadData()
            }
            2 -> {
                clearFilters()
                // Eight calendar days: the start is seven days back at 00:00:00 and the end is
                // today at 23:59:59.
                filterPeriodStart.add(Calendar.DAY_OF_MONTH, -7)
                spinnerAdapter.value = "${DateFormatManager.formatShortDate(filterPeriodEnd.time)} - ${DateFormatManager.formatShortDate(filterPeriodStart.time)}"
                spinnerLastSelect = i
                reloadData()
            }
            3 -> if (spinnerAdapter.hasCustomInterval()) {
                clearFilters()
                // Moving back lastInterval-1 days gives exactly lastInterval days. For example,
                // with 5 the start is 4 days back, and getDaysRange gives 4+1 = 5.
                filterPeriodStart.add(Calendar.DAY_OF_MONTH, -counter.lastInterval + 1)
                spinnerAdapter.value = "${DateFormatManager.formatShortDate(filterPeriodEnd.time)} - ${DateFormatManager.formatShortDate(filterPeriodStart.time)}"
                spinnerLastSelect = i
                reloadData()
            } else {
                // With no stored interval, entry 3 opens the dialog instead.
                showDatePickerDialog()
            }
            4 -> {
                showDatePickerDialog()
            }
        }
    }

    private fun showDatePickerDialog() {
        // The pickers start at the current range and get no change listener, so their values are
        // read only when OK is pressed.
        val datePickerBinding = DialogDatepickerBinding.inflate(layoutInflater, null, false)

        datePickerBinding.dpStart.init(filterPeriodStart.get(Calendar.YEAR), filterPeriodStart.get(Calendar.MONTH), filterPeriodStart.get(Calendar.DAY_OF_MONTH), null)
        datePickerBinding.dpEnd.init(filterPeriodEnd.get(Calendar.YEAR), filterPeriodEnd.get(Calendar.MONTH), filterPeriodEnd.get(Calendar.DAY_OF_MONTH), null)

        getBaseMaterialDialog()
                .customView(datePickerBinding.root, true)
                .cancelable(true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive { dialog, which ->
                    val newStart = Calendar.getInstance()
                    val newEnd = Calendar.getInstance()
                    newStart.set(datePickerBinding.dpStart.year,datePickerBinding.dpStart.month,datePickerBinding.dpStart.dayOfMonth, 0, 0, 0)
                    newEnd.set(datePickerBinding.dpEnd.year,datePickerBinding.dpEnd.month,datePickerBinding.dpEnd.dayOfMonth, 23, 59, 59)

                    // A single day passes, because its end at 23:59:59 is after its start at
                    // 00:00:00. A start after the end is rejected and the spinner goes back to the
                    // last entry.
                    if (newStart.before(newEnd)) {
                        filterPeriodStart = newStart
                        filterPeriodEnd = newEnd

                        if (DateUtils.isSameDay(newStart, newEnd)) {
                            spinnerAdapter.value = DateFormatManager.formatShortDate(filterPeriodEnd.time)
                        } else {
                            spinnerAdapter.value = "${DateFormatManager.formatShortDate(filterPeriodEnd.time)} - ${DateFormatManager.formatShortDate(filterPeriodStart.time)}"
                        }
                        // Marking the custom entry as last lets the repeat guard reopen it.
                        spinnerLastSelect = spinnerAdapter.pickCustomIndex
                        // Stores the inclusive length, e.g. the 1st to the 3rd gives 2 days
                        // 23:59:59 → 2 + 1 = 3. It is saved so entry 3 can reuse it.
                        counter.lastInterval = getDaysRange().toInt()
                        spinnerAdapter.setCustomInterval(counter.lastInterval)
                        CounterManager.getInstance(applicationContext).updateCounterLastPeriod(counter.id, counter.lastInterval)
                        reloadData()
                    } else {
                        Toast.makeText(applicationContext, R.string.start_date_error, Toast.LENGTH_SHORT).show()
                        binding.spPeriod.setSelection(spinnerLastSelect)
                    }
                }
                .onNegative { dialog, which ->
                    if (spinnerLastSelect != spinnerAdapter.pickCustomIndex) {
                        binding.spPeriod.setSelection(spinnerLastSelect)
                    }
                    dialog.dismiss()
                }
                .cancelListener {
                    if (spinnerLastSelect != spinnerAdapter.pickCustomIndex) {
                        binding.spPeriod.setSelection(spinnerLastSelect)
                    }
                }
                .show()
    }

    /**
     * Today from 00:00:00 to 23:59:59. The calendars held at that moment are updated in place.
     */
    private fun clearFilters() {
        val today = Calendar.getInstance()
        filterPeriodStart.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        filterPeriodEnd.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 23, 59, 59)
    }

    /**
     * Inclusive day count: one day gives 0 + 1 = 1, seven days gives 6 + 1 = 7. getHoursRange uses
     * abs and one day gives 23 + 1 = 24.
     */
    fun getDaysRange(): Long = TimeUnit.MILLISECONDS.toDays(filterPeriodEnd.timeInMillis - filterPeriodStart.timeInMillis) + 1
    fun getHoursRange(): Long = TimeUnit.MILLISECONDS.toHours(abs(filterPeriodEnd.timeInMillis - filterPeriodStart.timeInMillis)) + 1

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.details_counter, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Re-run through supportInvalidateOptionsMenu after each load and after pinning.
        menu.findItem(R.id.action_export).isVisible = Utils.hasLoggableEvents(eventData)
        menu.findItem(R.id.action_pin).isVisible = !counter.isPinned
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The slide-out animation runs on every finish path, including returns with a result.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_side_left_in, R.anim.slide_side_left_out)
    }

    /**
     * Every item is consumed. Any id not listed, including home, finishes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> editCounterLauncher.launch(counter)
            R.id.action_share -> {
                val list = arrayListOf(counter)
                // The counter is shared as a one-item list.
                firebaseAnalytics.logEvent("share", "item_id" to "c2", "content_type" to "counters")
                ActivityUtils.startActivityOrWarn(this, IntentCreator.createCountersShare(this, list), R.string.share_counter_error)
            }
            R.id.action_restart -> {
                val i = Intent()
                i.putExtra(RESULT_COUNTER_ACTION, 1)
                i.putExtra(RESULT_COUNTER, counter)
                setResult(RESULT_OK, i)
                finish()
            }
            R.id.action_delete -> {
                val i = Intent()
                i.putExtra(RESULT_COUNTER_ACTION, 2)
                i.putExtra(RESULT_COUNTER, counter)
                setResult(RESULT_OK, i)
                finish()
            }
            R.id.action_export -> {
                // An empty CSV does nothing. Otherwise a header line is added and the text is kept
                // until a file is chosen.
                val csv: String = BackupUtils.getCSVString(eventData)

                if (!TextUtils.isEmpty(csv)) {
                    exportedCsv = "${getString(R.string.export_counter_details_header)}\n$csv"
                    // Without storage permission, the picker is launched later from
                    // onRequestPermissionsResult once a grant arrives.
                    if (Utils.checkStoragePermission(this)) {
                        pickExportFileLauncher.launch(FileUtils.formatFileName(counter.title, filterPeriodStart, filterPeriodEnd))
                    }
                }
            }
            R.id.action_fullscreen -> {
                fullScreenLauncher.launch(counter)
                overridePendingTransition(R.anim.slide_side_right_in, R.anim.slide_side_right_out)
            }
            R.id.action_pin -> {
                // Without the notification permission, pinning waits for permissionLauncher's
                // result.
                if (NotificationManagerV2.hasPermission(this)) {
                    pinCounter()
                } else {
                    permissionLauncher.launch(POST_NOTIFICATIONS)
                }
            }
            else -> finish()
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only storage permission results continue the export flow
        for (permission in permissions) {
            // Notification permission results are handled by permissionLauncher, so they stop
            // here.
            if (permission == POST_NOTIFICATIONS) {
                return
            }
        }
        // Only the first result is checked. On refusal the prepared CSV is dropped.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickExportFileLauncher.launch(FileUtils.formatFileName(counter.title, filterPeriodStart, filterPeriodEnd))
        } else {
            Toast.makeText(this, R.string.required_storage_export, Toast.LENGTH_SHORT).show()
            exportedCsv = null
        }
    }

    fun reloadData() {
        // execute() queues the task on AsyncTask's serial executor, so loads run one after another
        // in call order.
        LoadDataAsyncTask().execute()
    }

    private fun updateUi() {
        Timber.v("updateUi adapter=$counterDetailsAdapter")
        // The first call creates the adapter and links the tabs to the pager. Later calls refresh
        // the existing fragments and keep the same adapter.
        if (counterDetailsAdapter == null) {
            counterDetailsAdapter = CounterDetailsAdapter(supportFragmentManager, applicationContext)
            binding.vpContent.adapter = counterDetailsAdapter
            binding.tlTabs.setupWithViewPager(binding.vpContent)
        } else {
            counterDetailsAdapter?.refreshFragments()
        }
    }

    private inner class LoadDataAsyncTask : AsyncTask<Void, Void, ArrayList<LogEvent>>() {
        // The filter range when the task is made, on the main thread, which changes the calendars
        private val start = filterPeriodStart.time
        private val end = filterPeriodEnd.time

        /**
         * Re-reads the counter together with the logs, using the filter range current when the
         * task was made.
         */
        override fun doInBackground(vararg voids: Void): ArrayList<LogEvent> {
            // Re-reads the counter on each load, so pin or edit changes made elsewhere are picked
            // up.
            counter = CounterManager.getInstance(this@CounterDetailsActivity).getCounter(counter.id)
            return CounterManager.getInstance(this@CounterDetailsActivity).getLogs(counter.id, start, end)
        }

        override fun onPostExecute(logEvents: ArrayList<LogEvent>?) {
            // Runs on the main thread, so fields and views can be updated here.
            eventData = logEvents
            updateUi()
            // Export shows only while the loaded period has loggable events.
            supportInvalidateOptionsMenu()
        }
    }

    private fun pinCounter() {
        // Saves the flag, shows the notification, then updates the local copy so the rebuilt menu
        // hides the pin action.
        CounterManager.getInstance(applicationContext).updateCounterPinned(true, counter.id)
        NotificationManagerV2.showCounterNotification(counter, applicationContext)
        counter.isPinned = true
        supportInvalidateOptionsMenu()
    }
}

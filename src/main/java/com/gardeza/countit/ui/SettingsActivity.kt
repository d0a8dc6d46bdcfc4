/*
 * Builds the settings screen from the static SETTINGS list, inflating one row per entry into a
 * vertical container. Switch rows save their state through PreferencesManager, using the title
 * string resource id as the key. Action rows route clicks by the same id held in the view tag.
 * Backup export goes through a counter picker, a storage permission check, a destination file
 * picker and then ExportAsyncTask. Import comes from a picked file or an ACTION_VIEW intent, goes
 * through ImportAsyncTask and the counter import picker, and ends in CounterManager. The fields
 * pickedFile and exportCounters hold a pending import or export while storage permission is being
 * asked.
 */
package com.gardeza.countit.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.gardeza.commons.objects.Counter
import com.gardeza.countit.ActivityUtils
import com.gardeza.countit.IntentCreator
import com.gardeza.countit.R
import com.gardeza.countit.backup.BackupUtils
import com.gardeza.countit.database.CounterWithBackupData
import com.gardeza.countit.databinding.ActivitySettingsBinding
import com.gardeza.countit.databinding.ItemGenericActionBinding
import com.gardeza.countit.databinding.ItemGenericActionWithSubtitleBinding
import com.gardeza.countit.databinding.ItemGenericHeaderBinding
import com.gardeza.countit.databinding.ItemGenericSwitchBinding
import com.gardeza.countit.managers.CounterManager
import com.gardeza.countit.managers.DateFormatManager
import com.gardeza.countit.managers.DateFormatType
import com.gardeza.countit.managers.PreferencesManager
import com.gardeza.countit.ui.adapters.DateFormatSpinnerAdapter
import com.gardeza.countit.ui.contracts.CounterPickerExportContract
import com.gardeza.countit.ui.contracts.CounterPickerImportContract
import com.gardeza.countit.ui.contracts.ExportFilePickerContract
import com.gardeza.countit.ui.contracts.ImportFilePickerContract
import com.gardeza.countit.util.FileUtils
import com.gardeza.countit.util.Utils
import com.gardeza.countit.util.getBaseMaterialDialog
import timber.log.Timber

class SettingsActivity : BaseActivityV2() {

    /**
     * Inflated lazily on first access, which happens at setContentView in onCreate, so every later
     * use sees the same binding.
     */
    private val binding by lazy { ActivitySettingsBinding.inflate(layoutInflater) }
    /**
     * Assigned only when the date format row is clicked; the adapter callback dismisses it, so the
     * callback must run only after that dialog has been shown.
     */
    private lateinit var dateFormatDialog: MaterialDialog
    /**
     * Assigned in bindPicker so the adapter callback can refresh the subtitle after a new format
     * is chosen.
     */
    private lateinit var dateFormatBinding: ItemGenericActionWithSubtitleBinding
    private lateinit var dateFormatAdapter: DateFormatSpinnerAdapter
    /**
     * Counters chosen for export, kept until a destination file is picked;
     * onRequestPermissionsResult also reads it to resume the export, and ExportAsyncTask clears it
     * when done.
     */
    private var exportCounters: List<Counter>? = null
    /**
     * An import Uri that arrived while Utils.checkStoragePermission returned false;
     * onRequestPermissionsResult runs it once permission is granted.
     */
    private var pickedFile: Uri? = null

    /**
     * The four launchers are registered as field initializers so they exist before the activity
     * starts; each hands its result to the matching on…Result or on…Picked method.
     */
    private val importCountersLauncher = registerForActivityResult(CounterPickerImportContract()) { result ->
        onImportResult(result)
    }
    private val exportCountersLauncher = registerForActivityResult(CounterPickerExportContract()) { result ->
        onExportResult(result)
    }
    private val pickImportFileLauncher = registerForActivityResult(ImportFilePickerContract()) { result ->
        onImportFilePicked(result)
    }
    private val pickExportFileLauncher = registerForActivityResult(ExportFilePickerContract()) { result ->
        onExportFilePicked(result)
    }

    override fun getActivityName() = "SettingsActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupUiComponents()
        // Opening a backup file with this activity through ACTION_VIEW starts the import at once,
        // or defers it until permission is granted.
        if (intent.action == Intent.ACTION_VIEW) {
            if (Utils.checkStoragePermission(this))
                ImportAsyncTask().execute(intent.data)
            else
                pickedFile = intent.data
        }
    }

    private fun setupUiComponents() {
        setSupportActionBar(binding.toolbarContainer.toolbar)
        supportActionBar?.apply {
            setTitle(R.string.settings)
            setDisplayHomeAsUpEnabled(true)
        }
        // The callback receives the clicked row's position and uses it as an index into
        // DateFormatType.entries, so index 2 selects entries[2]. The dialog is closed after 200 ms
        // rather than at once.
        dateFormatAdapter = DateFormatSpinnerAdapter { index: Int ->
            dateFormatAdapter.selectedIndex = index
            DateFormatManager.setDateFormat(DateFormatType.entries[index])
            dateFormatBinding.tvSubtitle.text = dateFormatAdapter.selectionText
            Handler().postDelayed({ dateFormatDialog.dismiss() }, 200)
        }
        // Must run before the loop below, because bindPicker reads selectionText for the initial
        // subtitle.
        dateFormatAdapter.selectedIndex = DateFormatManager.getDateFormat()
        // An entry with an unknown type yields null and is skipped together with its separator.
        SETTINGS.forEach { setting ->
            val viewToAdd = when (setting.type) {
                TYPE_SWITCH -> bindSwitch(setting)
                TYPE_HEADER -> bindHeader(setting)
                TYPE_ACTION -> bindAction(setting)
                TYPE_PICKER -> bindPicker(setting)
                else -> null
            }
            viewToAdd?.let {
                binding.llContent.addView(it)
                // Inflated with attachToRoot true, so the separator is appended to llContent
                // directly after the row it follows.
                if (setting.hasSeparator) layoutInflater.inflate(R.layout.item_separator_no_margins, binding.llContent, true)
            }
        }
    }

    /**
     * The switch gets the title id as both view id and tag; onCheckedChanged reads the tag back as
     * the preference key. Tapping anywhere on the row toggles the switch, which fires the same
     * listener.
     */
    private fun bindSwitch(setting: Setting) = ItemGenericSwitchBinding.inflate(layoutInflater, binding.llContent, false).apply {
        tvTitle.setText(setting.title)
        scSwitch.apply {
            id = setting.title
            tag = setting.title
            isChecked = PreferencesManager.getPreferenceValue(setting.title, this@SettingsActivity)
            setOnCheckedChangeListener(::onCheckedChanged)
        }
        root.setOnClickListener { scSwitch.isChecked = !scSwitch.isChecked }
    }.root

    /**
     * The tag carries the title id that onItemClick switches on.
     */
    private fun bindAction(setting: Setting) = ItemGenericActionBinding.inflate(layoutInflater, binding.llContent, false).apply {
        root.tag = setting.title
        tvAction.setText(setting.title)
        root.setOnClickListener(::onItemClick)
    }.root

    private fun bindHeader(setting: Setting) = ItemGenericHeaderBinding.inflate(layoutInflater, binding.llContent, false).apply {
        tvHeader.setText(setting.title)
    }.root

    /**
     * Keeps this row's binding in dateFormatBinding; with more than one picker entry, the last one
     * bound would receive the subtitle updates.
     */
    private fun bindPicker(setting: Setting) = ItemGenericActionWithSubtitleBinding.inflate(layoutInflater, binding.llContent, false).apply {
        root.tag = setting.title
        tvTitle.setText(setting.title)
        tvSubtitle.text = dateFormatAdapter.selectionText
        dateFormatBinding = this
        root.setOnClickListener(::onItemClick)
    }.root

    private fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The tag is always an Int here because bindSwitch sets it to the title id.
        PreferencesManager.setPreferenceValue(buttonView.tag as Int, isChecked, this)
    }

    private fun onItemClick(item: View) {
        // Tags that match no branch are ignored, so adding an action to SETTINGS also needs a
        // branch here.
        when (item.tag as Int) {
            R.string.settings_backup_export -> {
                // Offers every counter held by CounterManager; the user's choice comes back
                // through onExportResult.
                exportCountersLauncher.launch(CounterManager.getInstance(applicationContext).counters)
                overridePendingTransition(R.anim.slide_side_right_in, R.anim.slide_side_right_out)
            }
            R.string.settings_backup_import -> {
                pickFile()
            }
            R.string.date_format -> {
                // Stored so the adapter callback can dismiss this exact dialog after a selection.
                dateFormatDialog = getBaseMaterialDialog()
                    .title(R.string.date_format)
                    .adapter(dateFormatAdapter, LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false))
                    .show()
            }
            R.string.settings_manage_categories -> {
                startActivity(CategoryManagerActivity.newIntent(this))
                overridePendingTransition(R.anim.slide_side_right_in, R.anim.slide_side_right_out)
            }
            R.string.settings_privacy_policy -> {
                startActivity(PrivacyPolicyActivity.newIntent(this))
                overridePendingTransition(R.anim.slide_side_right_in, R.anim.slide_side_right_out)
            }
        }
    }

    private fun pickFile() {
        try {
            // ActivityNotFoundException means no app can handle the picker, which is reported with
            // a toast instead of crashing.
            pickImportFileLauncher.launch(Unit)
        } catch (ignored: ActivityNotFoundException) {
            Toast.makeText(applicationContext, R.string.filemanager_not_available, Toast.LENGTH_SHORT).show()
        }
    }

    @Suppress("SameReturnValue")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.settings, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every other item, including the toolbar's up button, closes the screen.
        if (item.itemId == R.id.action_help)
            ActivityUtils.startActivityOrWarn(this, IntentCreator.createEmailIntent(), R.string.email_not_available)
        else
            finish()
        return true
    }

    /**
     * Overridden so each exit path, including back and the up button, uses the left-slide
     * transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_side_left_in, R.anim.slide_side_left_out)
    }

    private fun onImportResult(result: CounterPickerImportContract.Result?) {
        // A null result means the picker returned nothing, and then nothing changes. When
        // keepCategories is false, each counter's categories are cleared before saving. The list
        // is passed in reverse order with the flag true, then the screen closes.
        result?.let {
            if (!it.keepCategories) {
                it.counters.forEach { counter -> counter.categories = null }
            }
            CounterManager.getInstance(applicationContext).addCounters(it.counters.reversed(), true)
            Toast.makeText(this, R.string.backup_success_import, Toast.LENGTH_LONG).show()
            finish()
        }
    }

    private fun onExportResult(counters: List<Counter>?) {
        // exportCounters is set on every non-null result, even when permission is missing, so
        // onRequestPermissionsResult can relaunch the destination picker. The picker result
        // arrives later on the main thread, so the assignment after launch is already in place by
        // then.
        counters?.let {
            if (Utils.checkStoragePermission(this))
                pickExportFileLauncher.launch(FileUtils.formatFileNameBackup())
            exportCounters = it
        }
    }

    private fun onImportFilePicked(result: Uri?) {
        result?.let {
            if (Utils.checkStoragePermission(this))
                ImportAsyncTask().execute(it)
            else
                pickedFile = it
        }
    }

    private fun onExportFilePicked(result: Uri?) {
        // The selected counters in exportCounters go to the task as its only parameter.
        result?.let { ExportAsyncTask(it).execute(exportCounters) }
    }

    // Resumes a pending import or export once storage permission has been answered
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked. A pending import is resumed before a pending
        // export, so with both pending only the import runs.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pickedFile != null) {
                ImportAsyncTask().execute(pickedFile)
                pickedFile = null
            } else if (exportCounters != null) {
                pickExportFileLauncher.launch(FileUtils.formatFileNameBackup())
            }
        } else {
            Toast.makeText(this, R.string.required_storage_import, Toast.LENGTH_SHORT).show()
        }
        // Cleared in both branches, so a refusal drops the pending import, while exportCounters
        // stays set for a later grant.
        pickedFile = null
    }

    /**
     * title is both the displayed string and the identifier: preference key, view tag and switch
     * id.
     */
    data class Setting(val title: Int, val type: Int, val hasSeparator: Boolean)

    @SuppressLint("StaticFieldLeak")
    private inner class ExportAsyncTask(private val destination: Uri) : AsyncTask<List<Counter>, Void, String>() {
        private var loading: MaterialDialog? = null

        override fun onPreExecute() {
            loading = MaterialDialog.Builder(this@SettingsActivity)
                .title(R.string.export_loading)
                .content(R.string.please_wait)
                .progress(true, 0)
                .show()
        }

        /**
         * Only params[0] is used. Each counter's categories are reloaded from the manager and
         * paired with its logs from getLogs (both extra arguments null), then the list is
         * serialized in the V3 format and written to destination. The returned filename is used by
         * the share toast.
         */
        override fun doInBackground(vararg params: List<Counter>): String {
            val manager = CounterManager.getInstance(applicationContext)
            val counters = params[0]
            val backup = counters.map {
                it.categories = manager.getCounterCategories(it.id)
                CounterWithBackupData(it, manager.getLogs(it.id, null, null))
            }
            val content = BackupUtils.getBackupStringV3(backup, applicationContext)
            return FileUtils.writeToStorage(content, applicationContext, destination)
        }

        override fun onPostExecute(filename: String) {
            // Cleared so a later permission result cannot start this export again.
            exportCounters = null
            Utils.showShareFileToast(binding.root, filename, destination)
            loading?.dismiss()
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class ImportAsyncTask : AsyncTask<Uri, Void, Pair<List<CounterWithBackupData>?, String?>>() {
        private var loading: MaterialDialog? = null

        override fun onPreExecute() {
            loading = MaterialDialog.Builder(this@SettingsActivity)
                .title(R.string.import_loading)
                .content(R.string.please_wait)
                .progress(true, 0)
                .show()
        }

        override fun doInBackground(vararg params: Uri): Pair<List<CounterWithBackupData>?, String?> {
            val content = FileUtils.readFile(params[0], applicationContext)
            var backup: List<CounterWithBackupData>? = null
            var error: String? = null
            // An empty read becomes the not-found error, and a parse exception becomes the content
            // error; in both cases backup stays null.
            if (content.isEmpty())
                error = getString(R.string.backup_error_not_found_import, params[0])
            else {
                try {
                    backup = BackupUtils.loadBackupV3(content, applicationContext)
                } catch (e: Exception) {
                    Timber.w(e, "Problem reading content")
                    error = getString(R.string.backup_error_content_import, params[0])
                }
            }
            return Pair(backup, error)
        }

        override fun onPostExecute(result: Pair<List<CounterWithBackupData>?, String?>) {
            loading?.dismiss()
            // A null list is treated as failure and shows the error text. Otherwise the list goes
            // to the import picker, whose choice returns through onImportResult, so the !! relies
            // on the null check just made.
            if (result.first == null) {
                Toast.makeText(this@SettingsActivity, result.second, Toast.LENGTH_SHORT).show()
            } else {
                importCountersLauncher.launch(result.first!!)
                overridePendingTransition(R.anim.slide_side_right_in, R.anim.slide_side_right_out)
            }
        }
    }

    companion object {

        /**
         * Type codes matched by the when in setupUiComponents; any other value renders nothing.
         */
        private const val TYPE_SWITCH = 0
        private const val TYPE_HEADER = 1
        private const val TYPE_ACTION = 2
        private const val TYPE_PICKER = 3

        /**
         * List order is display order; hasSeparator adds a divider under that row.
         */
        private val SETTINGS = listOf(
            Setting(R.string.settings_general, TYPE_HEADER, false),
            Setting(R.string.settings_vibrate, TYPE_SWITCH, true),
            Setting(R.string.settings_keep_screen_on, TYPE_SWITCH, true),
            Setting(R.string.settings_start_at_zero, TYPE_SWITCH, true),
            Setting(R.string.settings_sort_alphabetically, TYPE_SWITCH, true),
            Setting(R.string.settings_insert_counters_on_top, TYPE_SWITCH, true),
            Setting(R.string.settings_manage_categories, TYPE_ACTION, true),
            Setting(R.string.date_format, TYPE_PICKER, false),
            Setting(R.string.backup, TYPE_HEADER, false),
            Setting(R.string.settings_backup_export, TYPE_ACTION, true),
            Setting(R.string.settings_backup_import, TYPE_ACTION, true),
            Setting(R.string.settings_privacy_policy, TYPE_ACTION, false)
        )

        fun newIntent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java)
        }
    }
}

/*
 * Runs the app's main screen: a drawer holding the side menu and a content slot that shows either
 * a counter list or the store fragment, swapped through switchMainFragment. A multi-select action
 * mode over the list restarts, deletes, shares, exports or pins counters. Delete and restart, from
 * either the action mode or a counter-details result, write the counters, the log ids and the
 * operation kind into shared fields that the snackbar's undo listener reads back. Export builds
 * the CSV into exportedCsv first, launches a file picker and writes the text once a Uri returns.
 * Ads depend on the purchase view model: a banner appears when it reports no products, and a
 * preloaded interstitial can stand in front of navigation to settings or counter details.
 */
package com.gardeza.countit.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.view.ActionMode
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.gardeza.commons.objects.Category
import com.gardeza.commons.objects.Counter
import com.gardeza.countit.ActivityUtils
import com.gardeza.countit.IntentCreator
import com.gardeza.countit.R
import com.gardeza.countit.backup.BackupUtils
import com.gardeza.countit.config.Configs
import com.gardeza.countit.databinding.ActivityMainBinding
import com.gardeza.countit.managers.CounterManager
import com.gardeza.countit.managers.NotificationManagerV2
import com.gardeza.countit.managers.PreferencesManager
import com.gardeza.countit.ui.contracts.CounterDetailsContract
import com.gardeza.countit.ui.contracts.CreateCounterContract
import com.gardeza.countit.ui.contracts.ExportFilePickerContract
import com.gardeza.countit.ui.fragments.CounterListFragment
import com.gardeza.countit.ui.fragments.SideMenuFragment
import com.gardeza.countit.util.FileUtils
import com.gardeza.countit.util.Utils
import com.gardeza.countit.util.getBaseMaterialDialog
import com.gardeza.countit.util.logEvent
import com.gardeza.iap.v2.InAppPurchaseModule
import com.gardeza.iap.v2.viewmodel.ProductsStateViewModel
import timber.log.Timber

/**
 * Implements SideMenuOptionListener, so the side menu fragment routes option taps to
 * onOptionSelected.
 */
class MainActivityV2 : BaseActivityV2(), SideMenuFragment.SideMenuOptionListener {

    companion object {
        /**
         * Static, so the rate-me check runs once per process and not again when the activity is
         * recreated, on rotation for example.
         */
        var sFirstTime = true

        fun newIntent(context: Context): Intent =
            Intent(context, MainActivityV2::class.java)
    }

    /**
     * Inflated on first access; setContentView in onCreate is that first access, and every later
     * binding call reuses the same views.
     */
    private val binding: ActivityMainBinding by lazy {
        ActivityMainBinding.inflate(layoutInflater)
    }

    /**
     * Looked up on each access rather than cached, so it is null whenever the fragment is not
     * attached, and every caller uses a safe call.
     */
    private val sideMenuFragment: SideMenuFragment?
        get() = supportFragmentManager.findFragmentById(R.id.fg_side_menu) as? SideMenuFragment

    override fun getActivityName(): String = "MainActivity"

    /**
     * Chooses how snackBarActionClickListener undoes markedCounters: DELETE re-adds the counters,
     * any other value restores their values and deletes logs.
     */
    enum class MarkedOperation {
        DELETE,
        RESTART
    }

    /**
     * Launched by goToDetailsInterstitial; whatever the details screen returns goes to
     * onCounterDetailsResult.
     */
    private val counterDetailsLauncher =
        registerForActivityResult(CounterDetailsContract(), ::onCounterDetailsResult)
    /**
     * Launched by goToCreateCounter with the id of the category the new counter belongs to.
     */
    private val createCounterLauncher =
        registerForActivityResult(CreateCounterContract()) { newCounterId ->
        }
    /**
     * Launched with a suggested file name, either from the export action or after a storage grant
     * in onRequestPermissionsResult; the picked Uri goes to onExportFilePicked.
     */
    val pickExportFileLauncher =
        registerForActivityResult(ExportFilePickerContract(), ::onExportFilePicked)
    /**
     * Asks for POST_NOTIFICATIONS for the pin action. On a grant it pins markedCounters, which
     * still hold the selection stored when the pin item was tapped; a denial does nothing.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) {
                pinCounters()
            }
        }

    /**
     * Created in setActionBar, synced in onPostCreate, and given the first chance at every options
     * item.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null
    /**
     * Non-null only while the selection mode is showing: set in startActionMode, cleared in
     * onDestroyActionMode. isInActionMode and toggleSideMenu depend on this.
     */
    private var actionMode: ActionMode? = null

    // Attributes for undo operations
    private var markedCounters: List<Counter>? = null
    /**
     * Log ids returned by restoreCountersValue during a restart; the undo deletes these entries
     * after restoring the values.
     */
    private var undoLogIds: List<Long>? = null
    /**
     * Any value other than DELETE, null included, sends the undo down the restore branch.
     */
    private var markedOperation: MarkedOperation? = null

    /**
     * Holds the header line plus the CSV from the export action until onExportFilePicked writes
     * it; cleared when the storage permission is denied.
     */
    var exportedCsv: String? = null

    // Ads
    private var adView: AdView? = null
    /**
     * Its hasAnyProduct value controls both ad kinds; an interstitial is only considered when that
     * value is exactly false, so an unknown null value shows none.
     */
    private var viewModel: ProductsStateViewModel? = null
    /**
     * The loaded ad waiting to be shown; null while loading, after a failed load and right after
     * being shown.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Reads the shared undo fields when clicked, not when the snackbar was made, so it undoes
     * whichever operation was recorded last. A null markedCounters makes the click a no-op.
     */
    val snackBarActionClickListener = View.OnClickListener {
        markedCounters
            ?.let { counters ->

                val counterManager = CounterManager.getInstance(applicationContext)
                when (markedOperation) {
                    MarkedOperation.DELETE -> {
                        // The categories stored on each counter before deletion travel with it, so
                        // re-adding puts the counter back into the same categories.
                        counterManager.addCounters(counters, false)
                    }
                    else -> {
                        // Restores the values from the same counter objects used for the restart,
                        // then removes the log entries the restart created; a null undoLogIds
                        // removes nothing.
                        counterManager.restoreCountersValue(counters, true)
                        counterManager.deleteLogs((undoLogIds ?: emptyList()).toLongArray())
                    }
                }

                (supportFragmentManager.findFragmentById(R.id.fl_content) as? CounterListFragment)
                    ?.refresh()
                // The widget is refreshed after every undo so the home screen matches the list.
                ActivityUtils.updateWidget(applicationContext)
            }
    }

    /**
     * While this mode is active the drawer stays locked and the list fragment knows that selection
     * is on; each item click reads the fragment's current selection.
     */
    private val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.main_activity_actionmode, menu)
            // Keeps the side menu from opening over the selection; onDestroyActionMode unlocks it
            // again.
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            (supportFragmentManager.findFragmentById(R.id.fl_content) as? CounterListFragment)
                ?.onActionModeStarted()
            return true
        }

        // Runs again whenever the mode is invalidated, from select-all here or from
        // invalidationAction, so the title always follows the current selection.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            val selectAllItem = menu.findItem(R.id.action_select_all)
            val cLFragment =
                supportFragmentManager.findFragmentById(R.id.fl_content) as? CounterListFragment
            if (cLFragment?.hasAllSelected() == true) {
                selectAllItem.setTitle(R.string.unselect_all)
            } else {
                selectAllItem.setTitle(R.string.select_all)
            }
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // A hard cast: the content slot must hold a CounterListFragment whenever an action
            // item is clicked. The selection goes into markedCounters, where undo, pin and export
            // read it later.
            val cLFragment = supportFragmentManager.findFragmentById(R.id.fl_content)
                as CounterListFragment
            markedCounters = cLFragment.getSelection()
            // An empty or null selection closes the mode without acting, except for select-all,
            // which has to work on an empty selection.
            if (item.itemId != R.id.action_select_all &&
                (markedCounters == null || markedCounters!!.isEmpty())
            ) {
                mode.finish()
                return true
            }
            val cM = CounterManager.getInstance(applicationContext)
            when (item.itemId) {
                R.id.action_restart -> {
                    // The log ids are kept before the snackbar appears, so an undo can delete
                    // exactly the entries this restart wrote.
                    undoLogIds = cM.restoreCountersValue(markedCounters, false).toList()
                    cLFragment.refresh()
                    ActivityUtils.updateWidget(applicationContext)
                    mode.finish()
                    markedOperation = MarkedOperation.RESTART
                    // markedOperation is already set to RESTART here, so an undo click from this
                    // snackbar takes the restore branch.
                    Snackbar.make(
                        binding.root,
                        getString(R.string.undo_restart, markedCounters?.size ?: 0),
                        Snackbar.LENGTH_LONG
                    ).setAction(R.string.undo, snackBarActionClickListener).show()
                }
                R.id.action_delete -> {
                    // Store the categories so that if the counter gets deleted, it can be undeleted in
                    // the same category
                    markedCounters?.forEach {
                        it.categories = cM.getCounterCategories(it.id)
                    }
                    // Deletion happens after the categories were copied onto each counter;
                    // reversing the order would leave nothing to read.
                    cM.deleteCounters(markedCounters)
                    cLFragment.refresh()
                    ActivityUtils.updateWidget(applicationContext)
                    mode.finish()
                    markedOperation = MarkedOperation.DELETE
                    // Same undo path as the restart, but with DELETE, so the undo re-adds the
                    // counters instead of restoring values.
                    Snackbar.make(
                        binding.root,
                        getString(R.string.undo_delete, markedCounters?.size ?: 0),
                        Snackbar.LENGTH_LONG
                    ).setAction(R.string.undo, snackBarActionClickListener).show()
                }
                R.id.action_share -> {
                    // Logs the share event and then starts the share intent; it returns without
                    // mode.finish(), so the selection stays active after sharing.
                    firebaseAnalytics.logEvent(
                        FirebaseAnalytics.Event.SHARE, "item_id" to "c1",
                        "content_type" to "counters"
                    )
                    markedCounters?.let {
                        ActivityUtils.startActivityOrWarn(
                            this@MainActivityV2,
                            IntentCreator.createCountersShare(this@MainActivityV2, it), R.string.share_counter_error
                        )
                    }
                    return true
                }
                R.id.action_select_all -> {
                    // Toggles the selection and then invalidates, which re-runs
                    // onPrepareActionMode to flip the item title; the mode stays open.
                    cLFragment.toggleSelectAll()
                    actionMode?.invalidate()
                }
                R.id.action_export -> {
                    // Generate the CSV here, it is written once the export file is picked
                    if (Utils.hasLoggableEvents(markedCounters)) {
                        val exportString = BackupUtils.getCSVString(markedCounters)!!
                        if (exportString.isNotEmpty()) {
                            // The CSV is stored before any file is picked, because the picker
                            // result arrives later in onExportFilePicked.
                            exportedCsv = getString(
                                R.string.export_counters_header
                            ) + "\n" + exportString
                            // When this check returns false, the picker is launched from
                            // onRequestPermissionsResult once a grant arrives, and exportedCsv is
                            // kept until then.
                            if (Utils.checkStoragePermission(this@MainActivityV2)) {
                                pickExportFileLauncher.launch(
                                    FileUtils.formatFileNameForCounterList()
                                )
                            }
                        }
                    }
                    mode.finish()
                }
                R.id.action_pin -> {
                    // Pin right away if notifications are allowed, otherwise ask for the permission
                    if (NotificationManagerV2.hasPermission(this@MainActivityV2)) {
                        pinCounters()
                    } else {
                        // The grant arrives in permissionLauncher; markedCounters keeps the
                        // selection after mode.finish(), so pinCounters can still use it.
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                    mode.finish()
                }
                else -> {
                    // Returning false lets the framework handle item ids this callback does not
                    // know.
                    return false
                }
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Clearing the field makes isInActionMode false, so toggleSideMenu can open the drawer
            // again.
            actionMode = null
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            (supportFragmentManager.findFragmentById(R.id.fl_content) as? CounterListFragment)
                ?.onActionModeStopped()
        }
    }

    /**
     * Order matters: setContentView inflates the binding, the action bar needs the toolbar from
     * it, and the view model must exist before setupAds observes it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setActionBar()

        // Only true on the first creation of this activity in the process
        if (sFirstTime) {
            Timber.v("Entered the app first time")
            // The flag is cleared before the preference is checked, so the rate-me check runs at
            // most once per process even when shouldShowRateMe returns false.
            sFirstTime = false
            if (PreferencesManager.shouldShowRateMe(applicationContext)) {
                showRateMeDialog()
            }
        }

        // Ads
        viewModel = InAppPurchaseModule.createProductsViewModel(this)

        // Needs viewModel, which is created just above.
        setupAds()
    }

    private fun setActionBar() {
        // Home-as-up is enabled so the drawer toggle can show its icon in the toolbar and take its
        // clicks.
        setSupportActionBar(binding.toolbarContainer.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setTitle(R.string.app_name)
        }

        // Setup side menu
        drawerToggle = object : ActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            R.string.open_drawer,
            R.string.close_drawer
        ) {

            // Called when a drawer has settled in a completely closed state
            override fun onDrawerClosed(view: View) {
                Timber.v("onDrawerClosed")
                // Lets the side menu react once the drawer has fully closed.
                sideMenuFragment?.onDrawerClosed()
            }

            // Called when a drawer has settled in a completely open state.
            override fun onDrawerOpened(drawerView: View) {
                Timber.v("onDrawerOpened")
            }

        }

        // Registering the toggle as the listener keeps its icon in step with the drawer and
        // delivers the closed and opened callbacks above.
        binding.drawerLayout.setDrawerListener(drawerToggle)

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (drawerToggle != null) {
            // Runs after the drawer state is restored, so the toolbar icon matches a drawer that
            // was open before recreation.
            drawerToggle!!.syncState()
        }
    }

    override fun onResume() {
        super.onResume()
        // Make keep on the screen if preference is marked
        val keepOn: Boolean =
            PreferencesManager.getPreferenceValue(R.string.settings_keep_screen_on, applicationContext)
        Timber.v("keep screen on $keepOn")
        if (keepOn) {
            this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun onCounterDetailsResult(result: CounterDetailsContract.Result?) {
        // A null result, such as leaving the details screen without an action, changes nothing.
        result ?: return
        val counterListFragment = supportFragmentManager.findFragmentById(R.id.fl_content)
            as CounterListFragment
        // The single counter replaces markedCounters, so the undo snackbar below acts on this
        // counter alone.
        markedCounters = listOf(result.counter)
        val message = when (result.action) {
            // Counter deleted
            2 -> {
                // Read before deleting, so that the undo puts the counter back in its categories
                result.counter.categories = CounterManager.getInstance(applicationContext).getCounterCategories(result.counter.id)
                CounterManager.getInstance(applicationContext).deleteCounters(markedCounters)
                counterListFragment.refresh()
                markedOperation = MarkedOperation.DELETE
                getString(R.string.undo_delete, markedCounters?.size)
            }
            // Counter restarted
            1 -> {
                val cM = CounterManager.getInstance(applicationContext)
                // Same restart path as the action mode: the log ids are kept so the undo can
                // remove them.
                undoLogIds = cM.restoreCountersValue(markedCounters!!, false).toList()
                markedOperation = MarkedOperation.RESTART
                getString(R.string.undo_restart, markedCounters?.size)
            }
            else -> {
                // Any other action code returns before the widget update and the snackbar.
                return
            }
        }
        // The widget is refreshed for both delete and restart.
        ActivityUtils.updateWidget(applicationContext)
        Snackbar.make(
            counterListFragment.requireView(),
            message!!,
            Snackbar.LENGTH_LONG
        )
            .setAction(R.string.undo, snackBarActionClickListener)
            .show()
    }

    private fun onExportFilePicked(uri: Uri?) {
        // A null Uri, such as a cancelled picker, writes nothing and leaves exportedCsv as it is.
        uri?.let {
            val absoluteFile = FileUtils.writeToStorage(exportedCsv, applicationContext, uri)
            Utils.showShareFileToast(binding.root, absoluteFile!!, uri)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        return drawerToggle?.onOptionsItemSelected(item) == true || super.onOptionsItemSelected(item)
    }

    /**
     * Returns true only for the two options that switch the content fragment; options that open
     * another screen or do nothing return false.
     */
    override fun onOptionSelected(optionId: Long, closeSideMenu: Boolean): Boolean {
        var processed = true
        when (optionId) {
            // Counters list
            SideMenuFragment.OPTION_COUNTER_LIST -> {
                if (closeSideMenu) {
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                }
                // getCurrentCategoryId and onKeyDown treat a categoryId of -1 as the default list.
                val category = Category(
                    getString(
                        R.string.opt_counters_list
                    ), -1, -1
                )
                // Not put on the back stack, so switchMainFragment clears the stack and this list
                // becomes the root.
                switchMainFragment(CounterListFragment.newInstance(category), false)
            }
            // Donate
            SideMenuFragment.OPTION_PREMIUM -> {
                if (closeSideMenu) {
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                }

                // The title is set here because the content slot is about to hold the store
                // fragment.
                supportActionBar?.setTitle(R.string.iap_activity_title)
                switchMainFragment(
                    InAppPurchaseModule.createStoreFragment("donative"),
                    false
                )
            }
            // Send feedback
            SideMenuFragment.OPTION_RATE_US -> {
                ActivityUtils.startActivityOrWarn(this, IntentCreator.createGooglePlayIntent(), R.string.google_play_not_available)
                processed = false
            }
            // Settings
            SideMenuFragment.OPTION_SETTINGS -> {
                // Settings open after the interstitial is closed, clicked or fails to show, or at
                // once when no ad is shown.
                showInterstitial {
                    dismissDonateButton()
                    if (!isDonateButtonClicked()) {
                        startActivity(SettingsActivity.newIntent(applicationContext))
                        overridePendingTransition(
                            R.anim.slide_side_right_in,
                            R.anim.slide_side_right_out
                        )
                    }
                }
                processed = false
            }
            // Share app
            SideMenuFragment.OPTION_SHARE_US -> {
                firebaseAnalytics.logEvent(
                    FirebaseAnalytics.Event.SHARE,
                    "item_id" to "c3",
                    FirebaseAnalytics.Param.CONTENT_TYPE to "counters",
                )
                // The analytics event is logged before the share intent starts.
                startActivity(IntentCreator.createAppShare(applicationContext))
                processed = false
            }
            else -> {
                processed = false
            }
        }
        return processed
    }

    /**
     * Asks the user to rate the app on Google Play.
     */
    private fun showRateMeDialog() {
        firebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.VIEW_ITEM,
            FirebaseAnalytics.Param.ITEM_CATEGORY to "rate_me", "item_name" to "displayed"
        )
        getBaseMaterialDialog()
            .title(R.string.notification_rate_me_title)
            .content(R.string.notification_rate_me)
            .cancelable(true)
            .positiveText(R.string.notification_rate_me_positive)
            .negativeText(R.string.notification_rate_me_negative)
            .neutralText(R.string.notification_rate_me_neutral)
            .onPositive { _, _ ->
                ActivityUtils.startActivityOrWarn(this, IntentCreator.createGooglePlayIntent(), R.string.google_play_not_available)
                // Both the positive and the negative answer stop the dialog for good; the neutral
                // answer only dismisses it, so it can appear again in a later process.
                PreferencesManager.neverShowRateMe(applicationContext)
                firebaseAnalytics.logEvent(
                    FirebaseAnalytics.Event.VIEW_ITEM,
                    FirebaseAnalytics.Param.ITEM_CATEGORY to "rate_me", "item_name" to "ok"
                )
            }
            .onNegative { _, _ ->
                PreferencesManager.neverShowRateMe(applicationContext)
                firebaseAnalytics.logEvent(
                    FirebaseAnalytics.Event.VIEW_ITEM,
                    FirebaseAnalytics.Param.ITEM_CATEGORY to "rate_me", "item_name" to "never"
                )
            }
            .onNeutral { dialog: MaterialDialog, _: DialogAction ->
                dialog.dismiss()
                // The neutral answer logs "later" and leaves the preference unchanged.
                firebaseAnalytics.logEvent(
                    FirebaseAnalytics.Event.VIEW_ITEM,
                    FirebaseAnalytics.Param.ITEM_CATEGORY to "rate_me", "item_name" to "later"
                )
            }
            .show()
    }

    /**
     * If the fragment parameter arguments are almost the same as the opened fragment, just replace
     * the arguments of the open fragment and do not add/replace a new fragment.
     *
     * @param addToBackStack True if needs to go in backstack. Otherwise, we will pop backstack
     */
    fun switchMainFragment(newFragment: Fragment, addToBackStack: Boolean) {
        val fm = supportFragmentManager
        val currentFragment = fm.findFragmentById(R.id.fl_content)
        Timber.v("CurrentFragment=$currentFragment;$newFragment;$addToBackStack")
        // Check if only parameters changed
        if (currentFragment != null && newFragment.javaClass == currentFragment.javaClass) {
            // If the category is different, the fragment still needs to be replaced
            val categoryId = (currentFragment as? CounterListFragment)?.categoryId
            // For two fragments that are not lists both ids are null and compare equal; for
            // example, opening the store twice keeps the existing store fragment and returns.
            val newCategoryid = (newFragment as? CounterListFragment)?.categoryId
            if (categoryId == newCategoryid) {
                if (currentFragment is CounterListFragment) {
                    // Two list fragments with the same category: the open one takes the new
                    // arguments and no transaction is made.
                    currentFragment.updateCategory(newFragment.requireArguments())
                    // reload the list from the new arguments
                    Timber.v("Updated fragment args=" + newFragment.arguments)
                } else {
                    Timber.v("Did not replace fragment")
                }
                // Do not replace this fragment
                return
            } else {
                Timber.v("Same type of fragment but it has a different category")
            }
        }
        val transaction = fm.beginTransaction()
        // The slot is empty only before the first content fragment is shown, which needs add
        // instead of replace.
        if (currentFragment == null) {
            Timber.d("Added fragment")
            transaction.add(R.id.fl_content, newFragment)
        } else {
            Timber.d("Replaced fragment")
            transaction.replace(R.id.fl_content, newFragment)
        }
        if (addToBackStack) {
            transaction.addToBackStack(null)
        } else {
            // The pop is queued before the commit, so the whole back stack is cleared and the new
            // fragment becomes the root.
            fm.popBackStack(
                null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
        transaction.commit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The menu key toggles the drawer. Back tries, in order: the side menu's own handling,
        // closing an open drawer, normal back in the default list, and otherwise a jump to the
        // default list.
        return when (keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                toggleSideMenu()
                true
            }
            KeyEvent.KEYCODE_BACK -> {
                val categListFragment = supportFragmentManager.findFragmentById(R.id.fl_content)
                when {
                    sideMenuFragment?.handleBackPressed() ?: false -> {
                        true
                    }
                    binding.drawerLayout.isDrawerOpen(GravityCompat.START) -> {
                        toggleSideMenu()
                        true
                    }
                    categListFragment is CounterListFragment && categListFragment.categoryId == -1 -> {
                            // If we are in the default category, call super
                            super.onKeyDown(keyCode, event)
                        }
                    else -> {
                        // Go to top default category
                        sideMenuFragment?.setSelection(SideMenuFragment.OPTION_COUNTER_LIST)
                        // For example, in a list with categoryId 5, back selects the counter list
                        // option in the side menu, which shows the -1 list; a second back then
                        // reaches super.
                        true
                    }
                }
            }
            else -> {
                // Call super if we missed any action
                super.onKeyDown(keyCode, event)
            }
        }
    }

    /**
     * Lets callers outside this class record an undo, so the shared snackbar listener can act on
     * it.
     */
    fun setUndoOperation(
        markedCounters: List<Counter>?,
        undoLogIds: List<Long>,
        operation: MarkedOperation?
    ) {
        this.markedCounters = markedCounters
        this.undoLogIds = undoLogIds
        this.markedOperation = operation
    }

    /**
     * Closing always works; opening is blocked during action mode, which matches the drawer lock
     * set by the action mode.
     */
    fun toggleSideMenu() {
        val dr = binding.drawerLayout
        if (dr.isDrawerOpen(GravityCompat.START)) {
            dr.closeDrawer(GravityCompat.START)
        } else if (!isInActionMode()) {
            dr.openDrawer(GravityCompat.START)
        }
    }

    fun goToDetailsInterstitial(counter: Counter) {
        showInterstitial {
            dismissDonateButton()
            if (!isDonateButtonClicked()) {
                // The details result arrives in onCounterDetailsResult.
                counterDetailsLauncher.launch(counter)
                overridePendingTransition(R.anim.slide_side_right_in, R.anim.slide_side_right_out)
            }
        }
    }

    fun goToCreateCounter(categoryId: Int) {
        createCounterLauncher.launch(categoryId)
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_side_right_out)
    }

    fun getCurrentCategoryId(): Int {
        // Falls back to -1 when the content slot holds something other than a list, such as the
        // store fragment.
        return (supportFragmentManager.findFragmentById(R.id.fl_content) as? CounterListFragment)?.categoryId
            ?: -1
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Notification requests return early because permissionLauncher handles them; every other
        // result is treated as the storage request for export.
        for (permission in permissions) {
            if (permission == Manifest.permission.POST_NOTIFICATIONS) {
                // Handled by the permission launcher
                return
            }
        }
        // Only the first grant result is checked; on a grant the picker launches and uses the
        // exportedCsv already stored.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickExportFileLauncher.launch(FileUtils.formatFileNameForCounterList())
        } else {
            Toast.makeText(
                this, R.string.required_storage_export,
                Toast.LENGTH_SHORT
            )
                .show()
            // Dropping the CSV means a later grant would export nothing until the action is run
            // again.
            exportedCsv = null
        }
    }

    fun startActionMode(enableSort: Boolean) {
        // The callback's onCreateActionMode locks the drawer and tells the list fragment that
        // selection has started.
        actionMode = startSupportActionMode(actionModeCallback)
        if (enableSort) {
            Toast.makeText(this, R.string.sort_warning, Toast.LENGTH_SHORT).show()
        }
    }

    fun invalidationAction() {
        // Lets the list fragment re-run onPrepareActionMode when its selection changes, so the
        // select-all title stays correct.
        actionMode?.invalidate()
    }

    fun isInActionMode(): Boolean {
        return actionMode != null
    }

    private fun isDonateButtonClicked(): Boolean {
        return false
    }

    private fun showInterstitial(pendingAction: () -> Unit) {
        // All three conditions must hold. For example, if hasAnyProduct is true, the counter below
        // is not touched and the action runs at once.
        val isShowingAds = Configs.ADS_ENABLED && (viewModel?.hasAnyProduct?.value == false)
            && PreferencesManager.shouldShowAd(applicationContext)
        if (Configs.ADS_ENABLED && viewModel?.hasAnyProduct?.value == false) {
            // Counts each navigation that is eligible for an ad, whether or not shouldShowAd
            // allows one this time, and passes along whether an ad is ready.
            PreferencesManager.incrementShowAd(applicationContext, interstitialAd != null)
        }
        if (isShowingAds && interstitialAd != null) {
            // Whether the ad is clicked, closed or fails to show, the user still reaches the
            // destination. The callback is set before show so all three cases run the pending
            // action, once: a clicked ad is closed afterwards too.
            var actionDone = false
            // The flag lives in this closure, so each call to showInterstitial gets its own
            // once-only guard.
            val runPendingAction = { if (!actionDone) { actionDone = true; pendingAction() } }
            interstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    runPendingAction()
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    runPendingAction()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    runPendingAction()
                }
            }
            interstitialAd!!.show(this)
            // An interstitial shows once: the next one is loaded for the next navigation
            interstitialAd = null
            // Starts loading the next ad at once; until it arrives, navigations run without one.
            initializeInterstitial()
        } else {
            // With no ad due or none loaded, the action runs right away.
            pendingAction()
        }
    }

    private fun setupAds() {
        // The interstitial load starts whatever the purchase state is; whether it shows is decided
        // later in showInterstitial.
        initializeInterstitial()

        viewModel?.hasAnyProduct?.observe(this) {
            Timber.d("hasAnyProduct=$it")
            if (Configs.ADS_ENABLED && !it) {
                // A fresh AdView is built on each false emission and replaces any earlier banner
                // in the container; a true emission removes the banner.
                adView = AdView(this)
                adView!!.adUnitId = Configs.bannerAdUnit
                adView!!.setAdSize(adSize)
                binding.bannerContainer.removeAllViews()
                binding.bannerContainer.addView(adView)
                adView!!.loadAd(adRequest)
            } else {
                binding.bannerContainer.removeAllViews()
            }
        }
    }

    private fun initializeInterstitial() {
        InterstitialAd.load(
            this, Configs.interstitialAdUnit, adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    // The label is needed because the callback parameter has the same name as the
                    // field.
                    this@MainActivityV2.interstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Timber.w("Problem loading ad")
                    // No new load starts here, so after a failure no interstitial is available
                    // until a new onCreate runs setupAds.
                    interstitialAd = null
                }
            })
    }

    private val adSize: AdSize
        get() {
            val displayMetrics = resources.displayMetrics
            var adWidthPixels = displayMetrics.widthPixels
            // From API 30 the window bounds are used instead of the display width, so a
            // split-screen window gets a banner that fits it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = windowManager.currentWindowMetrics
                adWidthPixels = windowMetrics.bounds.width()
            }
            val density = displayMetrics.density
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    private val adRequest: AdRequest
        get() = AdRequest.Builder().build()

    /**
     * Shows one notification per marked counter, collects the ids and marks them all pinned in one
     * call; for ids 3 and 7 that is two notifications and updateCounterPinned(true, 3, 7). A null
     * markedCounters does nothing.
     */
    private fun pinCounters() {
        markedCounters?.let {
            it.map { counter ->
                NotificationManagerV2.showCounterNotification(
                    counter,
                    this
                )
                counter.id
            }.toIntArray().apply {
                CounterManager.getInstance(applicationContext)
                    .updateCounterPinned(true, *this.copyOf())
            }
        }
    }

    private fun dismissDonateButton() {
    }

}

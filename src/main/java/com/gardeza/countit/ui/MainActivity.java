/*
 * Runs the app's main screen: a navigation drawer whose side menu swaps the content fragment, a
 * counters list that can enter a multi-select action mode, and a banner and interstitial ads shown
 * only while the user holds no product. Bulk actions on selected counters (share, delete, export,
 * restart, pin) run through the action mode callback and fill shared fields (the marked counters,
 * the last operation and the restart log ids), which the snackbar's undo click later reads back in
 * onClick. Results from the counter details screen (request 4) reuse that same undo path. CSV
 * export keeps its text in a field until the file picker (request 21) returns a destination.
 * Screen-opening actions go through showInterstitial, which runs the deferred action after an ad
 * closes or fails, or right away when no ad is shown.
 */
package com.gardeza.countit.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gardeza.commons.objects.Category;
import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.ActivityUtils;
import com.gardeza.countit.IntentCreator;
import com.gardeza.countit.R;
import com.gardeza.countit.ads.Ads;
import com.gardeza.countit.backup.BackupUtils;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.managers.NotificationManager;
import com.gardeza.countit.managers.PreferencesManager;
import com.gardeza.countit.ui.contracts.ExportFilePickerContract;
import com.gardeza.countit.ui.fragments.CountersListFragment;
import com.gardeza.countit.ui.fragments.SideMenuFragment;
import com.gardeza.countit.util.FileUtils;
import com.gardeza.countit.util.Utils;
import com.gardeza.iap.v2.InAppPurchaseModule;
import com.gardeza.iap.v2.viewmodel.ProductsStateViewModel;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MainActivity extends BaseActivity
        implements SideMenuFragment.SideMenuOptionListener, View.OnClickListener {

    /**
     * Static, so it outlives activity recreation within the same process; only the first onCreate
     * in a process considers the rate-me dialog.
     */
    private static boolean sFirstTime = true;
    private SideMenuFragment mSideMenuFragment;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private InterstitialAd interstitialAd;
    private DonateButtonDialog mDonateDialog;
    /**
     * Counters touched by the latest delete, restart or details action; the snackbar undo in
     * onClick acts on exactly this list.
     */
    private List<Counter> mMarkedCounters;
    private ActionMode mActionMode;
    /**
     * Tells onClick whether undo must re-add deleted counters or roll back a restart.
     */
    private MarkedOperation mMarkedOperation;
    /**
     * CSV text staged between choosing export and the picker result; onActivityResult writes it to
     * the picked Uri.
     */
    private String mExportedCsv;
    /**
     * Log ids returned by restoreCountersValue(..., false); undoing a restart passes them to
     * deleteLogs.
     */
    private long[] mUndoLogIds;
    /**
     * Purchase state; its hasAnyProduct value decides whether banner and interstitial ads appear.
     */
    private ProductsStateViewModel viewModel;

    /**
     * Drives the multi-select mode over the counters list; every callback casts the fl_content
     * fragment to CountersListFragment, so action mode must only be active while that fragment is
     * shown.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.main_activity_actionmode, menu);
            // Locks the drawer closed for the life of the mode; onDestroyActionMode unlocks it.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            CountersListFragment fragment = (CountersListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
            fragment.onActionModeStarted();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            MenuItem allSelectedOption = menu.findItem(R.id.action_select_all);
            CountersListFragment fragment = (CountersListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
            // Keeps the select-all item's title in step with the selection; it is re-run through
            // invalidate after each toggle.
            if (fragment.hasAllSelected()) {
                allSelectedOption.setTitle(R.string.unselect_all);
            } else {
                allSelectedOption.setTitle(R.string.select_all);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            CountersListFragment fragment = (CountersListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
            // The selection is re-read on every click. If it is null or empty, any item except
            // select-all only closes the mode, so later branches can assume at least one counter.
            mMarkedCounters = fragment.getSelection();
            if (item.getItemId() != R.id.action_select_all && (mMarkedCounters == null || mMarkedCounters.size() == 0)) {
                mode.finish();
                return true;
            }

            boolean handled = true;
            CounterManager counterManager = CounterManager.getInstance(getApplicationContext());

            switch (item.getItemId()) {
                case R.id.action_select_all:
                    fragment.toggleSelectAll();
                    // Invalidating re-runs onPrepareActionMode, which flips the title between
                    // select all and unselect all.
                    mActionMode.invalidate();
                    break;
                case R.id.action_share:
                    Bundle bundleShare = new Bundle();
                    // The "c1" item id marks a share from the selection; the side menu's share
                    // uses "c3".
                    bundleShare.putString(FirebaseAnalytics.Param.ITEM_ID, "c1");
                    bundleShare.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "counters");
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundleShare);
                    ActivityUtils.INSTANCE.startActivityOrWarn(
                            MainActivity.this,
                            IntentCreator.INSTANCE.createCountersShare(
                                    MainActivity.this, mMarkedCounters), R.string.share_counter_error);

                    break;
                case R.id.action_delete:
                    // Delete counters

                    // Add the categories so they can be recovered later
                    for (Counter c : mMarkedCounters) {
                        // Kept ahead of deleteCounters so each category lookup runs while its
                        // counter still exists.
                        c.setCategories(counterManager.getCounterCategories(c.getId()));
                    }

                    // delete counters
                    counterManager.deleteCounters(mMarkedCounters);

                    fragment.refresh();
                    ActivityUtils.updateWidget(getApplicationContext());
                    mode.finish();

                    // The operation is set before the snackbar appears, so a tap on undo in
                    // onClick takes the delete branch. Example: 3 selected counters give
                    // undo_delete formatted with 3.
                    mMarkedOperation = MarkedOperation.DELETE;
                    Snackbar.make(fragment.getView(), getString(R.string.undo_delete, mMarkedCounters.size()), Snackbar.LENGTH_LONG)
                            .setAction(R.string.undo, MainActivity.this).show();
                    break;
                case R.id.action_export:
                    // Export counters
                    if (Utils.INSTANCE.hasLoggableEvents(mMarkedCounters)) {
                        String csv = BackupUtils.getCSVString(mMarkedCounters);

                        if (!TextUtils.isEmpty(csv)) {
                            // The header resource plus a newline is prepended, so the stored text
                            // is header line, then the CSV rows.
                            mExportedCsv = getString(R.string.export_counters_header) + "\n" + csv;
                            // If the check returns false the picker is not opened here;
                            // onRequestPermissionsResult opens it when the first grant result is
                            // PERMISSION_GRANTED, and mExportedCsv holds the text in between.
                            if (Utils.INSTANCE.checkStoragePermission(MainActivity.this)) {
                                // Request code 21 is the one onActivityResult matches to write
                                // mExportedCsv to the chosen Uri.
                                startActivityForResult(new ExportFilePickerContract().createIntent(MainActivity.this, FileUtils.formatFileNameForCounterList()), 21);
                            }
                        }
                    }
                    mode.finish();
                    break;
                case R.id.action_restart:
                    // With false the call resets the counters and returns the new log ids, saved
                    // so undo can delete exactly those logs.
                    mUndoLogIds = counterManager.restoreCountersValue(mMarkedCounters, false);

                    fragment.refresh();
                    ActivityUtils.updateWidget(getApplicationContext());
                    mode.finish();

                    mMarkedOperation = MarkedOperation.RESTART;
                    Snackbar.make(fragment.getView(), getString(R.string.undo_restart, mMarkedCounters.size()), Snackbar.LENGTH_LONG)
                            .setAction(R.string.undo, MainActivity.this).show();
                    break;
                case R.id.action_pin:
                    // Each selected counter gets its notification inside the loop, then all ids
                    // are marked pinned in a single update call.
                    int[] ids = new int[mMarkedCounters.size()];
                    for (int i = 0; i < mMarkedCounters.size(); i++) {
                        ids[i] = mMarkedCounters.get(i).getId();
                        NotificationManager.showCounterNotification(mMarkedCounters.get(i), getApplicationContext());
                    }
                    CounterManager.getInstance(getApplicationContext()).updateCounterPinned(true, ids);
                    mode.finish();
                    break;
                default:
                    // An unknown item returns false so the framework may handle it elsewhere.
                    handled = false;
                    break;
            }

            return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the field makes isInActionMode false again, which lets toggleSideMenu open
            // the drawer.
            mActionMode = null;
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            CountersListFragment fragment = (CountersListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
            fragment.onActionModeStoped();
        }
    };

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * Order matters: the layout must be set before setActionBar looks up the drawer, and the view
     * model must exist before setupAds observes it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        afterSetContentView();

        // Set action bar
        setActionBar();

        // Show rate me dialog
        if (sFirstTime) {
            // it is the first time we are on main activity
            Timber.v("Entered the app first time");
            sFirstTime = false;

            // The rate-me check runs only on the first onCreate per process, not on each rotation
            // or recreation.
            if (PreferencesManager.shouldShowRateMe(getApplicationContext())) {
                showRateMeDialog();
            }
        }

        // The side menu is a layout-declared fragment; the drawer callbacks and back handling use
        // it, so it must be found here.
        mSideMenuFragment = (SideMenuFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fg_side_menu);
        viewModel = InAppPurchaseModule.createProductsViewModel(this);
        setupAds();
    }

    /**
     * Enables the home button so that onOptionsItemSelected can pass its taps to the drawer
     * toggle.
     */
    private void setActionBar() {
        // add backbutton to the title bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);

        // Initialize drawer and add open close listener on menu
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout,
                R.string.open_drawer,
                R.string.close_drawer) {
            // Tells the side menu each time the drawer finishes closing.
            @Override public void onDrawerClosed(View drawerView) {
                Timber.v("onDrawerClosed");
                mSideMenuFragment.onDrawerClosed();
            }

            @Override public void onDrawerOpened(final View drawerView) {
                Timber.v("onDrawerOpened");
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Pads the side menu by the same top inset the base class receives, so its first entries sit
     * below the inset.
     */
    @Override public void applyWindowInset(int top) {
        super.applyWindowInset(top);

        // Apply top inset to drawer scrolling content
        findViewById(R.id.fg_side_menu).setPadding(0, top, 0, 0);
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore makes the toggle icon match whether the drawer came back open or
        // closed.
        mDrawerToggle.syncState();
    }

    /**
     * The keep-screen-on flag is re-read on every resume, so a change made in settings takes
     * effect on return. The interstitial is reloaded here when the last one was used or dropped.
     */
    @Override protected void onResume() {
        super.onResume();
        Timber.v("keep screen on %s",
                PreferencesManager.getPreferenceValue(R.string.settings_keep_screen_on,
                        getApplicationContext()));
        if (PreferencesManager.getPreferenceValue(R.string.settings_keep_screen_on, getApplicationContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        refreshInterstitial();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.v("onActivityResult requestCode=%s,resultCode=%s", requestCode, resultCode);
        // 4: counter details request
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                // A missing extra gives 0, which matches neither action, so nothing happens.
                int action = data.getIntExtra(CounterDetailsActivity.RESULT_COUNTER_ACTION, 0);
                Counter counter;
                // 1: restore counter value
                if (action == 1) {
                    final CountersListFragment fragment = (CountersListFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.fl_content);
                    counter = data.getParcelableExtra(CounterDetailsActivity.RESULT_COUNTER);

                    // A one-element list replaces the marked counters, so the undo that follows
                    // touches only the counter returned by the details screen.
                    mMarkedCounters = new ArrayList<>();
                    mMarkedCounters.add(counter);
                    mUndoLogIds = CounterManager.getInstance(getApplicationContext())
                            .restoreCountersValue(mMarkedCounters, false);

                    ActivityUtils.updateWidget(getApplicationContext());

                    // Marked as RESTART so the snackbar's undo rolls back the value and deletes
                    // the logs in mUndoLogIds.
                    mMarkedOperation = MarkedOperation.RESTART;
                    Snackbar.make(fragment.getView(),
                            getString(R.string.undo_restart, mMarkedCounters.size()),
                            Snackbar.LENGTH_LONG)
                            .setAction(R.string.undo, this).show();
                }
                // 2: delete counter
                else if (action == 2) {
                    final CountersListFragment fragment = (CountersListFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.fl_content);
                    counter = data.getParcelableExtra(CounterDetailsActivity.RESULT_COUNTER);

                    mMarkedCounters = new ArrayList<>();
                    mMarkedCounters.add(counter);
                    CounterManager.getInstance(getApplicationContext())
                            .deleteCounters(mMarkedCounters);

                    fragment.refresh();
                    ActivityUtils.updateWidget(getApplicationContext());

                    mMarkedOperation = MarkedOperation.DELETE;
                    Snackbar.make(fragment.getView(),
                            getString(R.string.undo_delete, mMarkedCounters.size()),
                            Snackbar.LENGTH_LONG)
                            .setAction(R.string.undo, this).show();
                }
            }
        }
        // 21: CSV export file picked
        else if (requestCode == 21 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // The string returned by the write goes, together with the Uri, to the toast helper
            // that offers to share the file.
            String eventsExported = FileUtils.writeToStorage(mExportedCsv,
                    getApplicationContext(), uri);
            Utils.INSTANCE.showShareFileToast(mDrawerLayout, eventsExported, uri);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only for the counters-list and premium options, which close the drawer
     * themselves; all other options return false and leave the drawer to the caller.
     */
    @Override public boolean onOptionSelected(long selectedOption, boolean closeSideMenu) {
        // -1 is the id of the all-counters list, the same value onKeyDown and getCurrentCategoryId
        // test against.
        final int CATEGORY_ID = -1;

        boolean closeDrawerOnExit = true;
        switch ((int) selectedOption) {
            case (int) SideMenuFragment.OPTION_COUNTER_LIST:
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }
                // Passing false to switchMainFragment clears the back stack, so menu navigation
                // never stacks screens.
                switchMainFragment(CountersListFragment.create(
                                new Category(getString(R.string.opt_counters_list),
                                        CATEGORY_ID, -1)),
                        false);
                return closeDrawerOnExit;
            case (int) SideMenuFragment.OPTION_PREMIUM:
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }
                // The title is set before the swap, since the store fragment is not a counters
                // list.
                getSupportActionBar().setTitle(R.string.iap_activity_title);
                switchMainFragment(
                        InAppPurchaseModule.createStoreFragment("donative"),
                        false);
                return closeDrawerOnExit;
            case (int) SideMenuFragment.OPTION_SETTINGS:
                // Settings open only after any interstitial is finished, and not at all when the
                // donate dialog reports a click.
                showInterstitial(() -> {
                    dismissDonateButton();
                    if (!isDonateButtonClicked()) {
                        startActivity(
                                SettingsActivity.Companion.newIntent(getApplicationContext()));
                        overridePendingTransition(R.anim.slide_side_right_in,
                                R.anim.slide_side_right_out);
                    }
                });
                break;
            case (int) SideMenuFragment.OPTION_SHARE_US:
                Bundle bundleShare = new Bundle();
                bundleShare.putString(FirebaseAnalytics.Param.ITEM_ID, "c3");
                bundleShare.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "counters");
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundleShare);
                startActivity(IntentCreator.INSTANCE.createAppShare(getApplicationContext()));
                break;
            case (int) SideMenuFragment.OPTION_RATE_US:
                ActivityUtils.INSTANCE.startActivityOrWarn(
                        this,
                        IntentCreator.INSTANCE.createGooglePlayIntent(),
                        R.string.google_play_not_available
                );
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Positive and negative both call neverShowRateMe, while neutral only dismisses. Each button
     * logs a VIEW_ITEM event whose item name is ok, never or later, after an initial displayed
     * event.
     */
    private void showRateMeDialog() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "rate_me");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "displayed");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        new MaterialDialog.Builder(this)
                .title(R.string.notification_rate_me_title)
                .content(R.string.notification_rate_me)
                .cancelable(true)
                .positiveText(R.string.notification_rate_me_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(@NonNull MaterialDialog dialog,
                            @NonNull DialogAction which) {
                        ActivityUtils.INSTANCE.startActivityOrWarn(
                                MainActivity.this,
                                IntentCreator.INSTANCE.createGooglePlayIntent(),
                                R.string.google_play_not_available
                        );
                        PreferencesManager.neverShowRateMe(getApplicationContext());
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "rate_me");
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "ok");
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
                    }
                })
                .negativeText(R.string.notification_rate_me_negative)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(@NonNull MaterialDialog dialog,
                            @NonNull DialogAction which) {
                        PreferencesManager.neverShowRateMe(getApplicationContext());
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "rate_me");
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "never");
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
                    }
                })
                .neutralText(R.string.notification_rate_me_neutral)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(@NonNull MaterialDialog dialog,
                            @NonNull DialogAction which) {
                        dialog.dismiss();
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "rate_me");
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "later");
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
                    }
                })
                .show();
    }

    /**
     * Example: when the current fragment is a CountersListFragment for category 5 and the new one
     * is for category 5, the existing fragment takes the new arguments and refreshes, with no
     * transaction. For category 7 it is replaced. For any other fragment of the same class,
     * nothing changes.
     */
    public void switchMainFragment(Fragment fragment, boolean backstack) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentById(R.id.fl_content);

        Timber.v("CurrentFragment=" + currentFragment + ";" + fragment + ";" + backstack);
        if (currentFragment != null) {
            boolean fragmentInstancesAreEqual =
                    fragment.getClass().equals(currentFragment.getClass());

            // For counters lists, same class is not enough; the category ids must also match
            // before the swap is skipped.
            if (fragmentInstancesAreEqual) {
                if (currentFragment instanceof CountersListFragment) {
                    fragmentInstancesAreEqual =
                            ((CountersListFragment) currentFragment).getCategoryId()
                                    == ((CountersListFragment) fragment).getCategoryId();
                    if (!fragmentInstancesAreEqual) {
                        Timber.v("Same type of fragment but it has a different category");
                    }
                }
            }

            if (fragmentInstancesAreEqual) {
                if (currentFragment instanceof CountersListFragment) {
                    CountersListFragment cfragment = (CountersListFragment) currentFragment;
                    // only update the category
                    cfragment.updateCategory(fragment.requireArguments());

                    cfragment.refresh();
                    Timber.v("Updated fragment args=%s", fragment.getArguments());
                }
                else {
                    Timber.v("Did not replace fragment");
                }
                return;
            }
        }

        FragmentTransaction ft = fm.beginTransaction();

        // replace current fragment with the new one
        if (currentFragment == null) {
            Timber.d("Added fragment");
            // An empty container, as on first launch, needs add instead of replace.
            ft.add(R.id.fl_content, fragment);
        }
        else {
            Timber.d("Replaced fragment");
            ft.replace(R.id.fl_content, fragment);
        }

        // add parameters to transition
        if (backstack) {
            ft.addToBackStack(null);
        }
        else {
            // Without back stack, every earlier entry is popped, so back from this screen is
            // handled by onKeyDown rather than by popping fragments.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        ft.commit();
    }

    /**
     * The menu key toggles the drawer. Back first lets the side menu consume it, then closes an
     * open drawer, then returns to the all-counters list. Only on that list (category -1) does
     * back reach the default handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleSideMenu();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSideMenuFragment.handleBackPressed()) {
                return true;
            }

            // Close the drawer on back, if it's open
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                toggleSideMenu();
                return true;
            }

            // If we are not in main view, go to main view
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);
            if (!(fragment instanceof CountersListFragment)
                    || ((CountersListFragment) fragment).getCategoryId() != -1) {
                // Any screen other than the all-counters list sends back to the counters-list
                // option rather than leaving the activity.
                mSideMenuFragment.setSelection(SideMenuFragment.OPTION_COUNTER_LIST);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dismissDonateButton() {
        if (mDonateDialog != null) {
            mDonateDialog.dismiss();
        }
    }

    /**
     * A null dialog counts as not clicked, so pending navigation goes ahead.
     */
    private boolean isDonateButtonClicked() {
        if (mDonateDialog != null) {
            return mDonateDialog.isClicked();
        }
        return false;
    }

    /**
     * Stages CSV text for the request-21 write in onActivityResult, for export started outside the
     * action mode.
     */
    public void setExportedCsv(String exportedCsv) {
        mExportedCsv = exportedCsv;
    }

    /**
     * Sets the three fields onClick reads, so a later undo tap acts on these counters and log ids.
     */
    @SuppressWarnings("unused")
    public void setUndoOperation(List<Counter> counters,
            long[] logIds,
            MarkedOperation operation) {
        mMarkedCounters = counters;
        mUndoLogIds = logIds;
        mMarkedOperation = operation;
    }

    /**
     * Opening is refused during action mode, the same rule the drawer lock enforces for swipes.
     */
    public void toggleSideMenu() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        else if (!isInActionMode()) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * The details screen is opened with request code 4, whose restore (1) or delete (2) result
     * onActivityResult handles with undo support.
     */
    public void goToDetailsInterstitial(Counter c) {
        showInterstitial(() -> {
            dismissDonateButton();
            if (!isDonateButtonClicked()) {
                startActivityForResult(
                        CounterDetailsActivity.Companion.newIntent(getApplicationContext(), c),
                        4);
                overridePendingTransition(R.anim.slide_side_right_in, R.anim.slide_side_right_out);
            }
        });
    }

    public void goToCreateCounter(int categoryId) {
        Intent createCounterIntent = CreateCounterActivityV2.Companion.newIntent(getApplicationContext(), null,
                categoryId);
        startActivityForResult(createCounterIntent, 3);
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_side_right_out);
    }

    /**
     * Returns -1 both for the all-counters list and when the content is not a counters list at
     * all.
     */
    public int getCurrentCategoryId() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (fragment instanceof CountersListFragment) {
            return ((CountersListFragment) fragment).getCategoryId();
        }
        return -1;
    }

    /**
     * The returned mode is stored; isInActionMode and invalidationAction depend on it.
     */
    public void startActionMode(boolean showWarning) {
        mActionMode = startSupportActionMode(mActionModeCallback);
        if (showWarning) {
            Toast.makeText(this, R.string.sort_warning, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only valid while action mode is active, since mActionMode is null otherwise.
     */
    public void invalidationAction() {
        mActionMode.invalidate();
    }

    public boolean isInActionMode() {
        return mActionMode != null;
    }

    /**
     * Snackbar undo handler. DELETE re-adds the marked counters with false; any other operation
     * resets them with true and then deletes the log ids saved when the restart ran.
     */
    @Override public void onClick(View v) {
        if (mMarkedCounters != null) {
            // Undo delete or restart action
            CounterManager counterManager = CounterManager.getInstance(getApplicationContext());

            if (mMarkedOperation == MarkedOperation.DELETE) {
                // undo delete
                counterManager.addCounters(mMarkedCounters, false);
            }
            else {
                // undo restart
                counterManager.restoreCountersValue(mMarkedCounters, true);
                // delete all counter logs that were added after restart
                counterManager.deleteLogs(mUndoLogIds);
            }

            CountersListFragment fragment = (CountersListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fl_content);
            fragment.refresh();
            ActivityUtils.updateWidget(getApplicationContext());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // requestCode is not compared and only the first grant result is checked; a grant opens
        // the export picker with request code 21.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new ExportFilePickerContract().createIntent(this, FileUtils.formatFileNameForCounterList()), 21);
        } else {
            // On denial or an empty result array, the toast is shown and the staged CSV text is
            // cleared.
            Toast.makeText(this, R.string.required_storage_export, Toast.LENGTH_SHORT).show();
            // the CSV is still needed once the picked file comes back
            mExportedCsv = null;
        }
    }

    /**
     * Chooses the undo path in onClick.
     */
    public enum MarkedOperation {DELETE, RESTART}

    /**
     * Work deferred until an interstitial is done or skipped.
     */
    private interface PendingAction {
        void execute();
    }

    /**
     * Runs the action at once unless hasAnyProduct is false. With no ad loaded, it runs now and
     * the show counter is bumped with false. With an ad but not due per shouldShowAd, it runs now.
     * When due, it runs only after the ad is dismissed or fails. In both ad cases the counter is
     * bumped with true.
     */
    private void showInterstitial(PendingAction pendingAction) {
        if (viewModel.getHasAnyProduct().getValue() == Boolean.FALSE) {
            if (interstitialAd != null) {
                if (PreferencesManager.shouldShowAd(getApplicationContext())) {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            // Dropping the used ad lets refreshInterstitial load a new one on the
                            // next resume.
                            interstitialAd = null;
                            pendingAction.execute();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            interstitialAd = null;
                            pendingAction.execute();
                        }
                    });
                    interstitialAd.show(this);
                } else {
                    pendingAction.execute();
                }
                PreferencesManager.incrementShowAd(getApplicationContext(), true);
            } else {
                pendingAction.execute();
                PreferencesManager.incrementShowAd(getApplicationContext(), false);
            }
        } else {
            pendingAction.execute();
        }
    }

    private void setupAds() {
        AdView adView = findViewById(R.id.adView_item);
        // The observer is bound to this activity's lifecycle. Owning a product hides the banner
        // and drops any loaded interstitial; otherwise the banner is shown and a new request is
        // loaded on each false value.
        viewModel.getHasAnyProduct().observe(this, hasProduct -> {
            Timber.d("hasAnyProduct=%s", hasProduct);
            if (hasProduct) {
                adView.setVisibility(View.GONE);
                interstitialAd = null;
            }
            else {
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(Ads.buildAdRequest());
            }
        });
    }

    /**
     * Loads only when no interstitial is held, so repeated resumes do not replace an ad that is
     * waiting to be shown.
     */
    private void refreshInterstitial() {
        if (interstitialAd == null) {
            InterstitialAd.load(this,
                    "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    Ads.buildAdRequest(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            super.onAdLoaded(interstitialAd);
                            // The loaded ad is stored for the next showInterstitial call.
                            interstitialAd = ad;
                        }
                    });
        }
    }

    @Override
    public String getActivityName() {
        return "MainActivity";
    }

}

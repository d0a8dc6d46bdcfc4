/*
 * Robolectric tests of the launcher screen's extras: the premium store with nothing bought, the
 * banner ad, interstitial counting, the rate-me dialog, sharing, and how back walks out of the
 * drawer, the category and the app. launch builds MainActivityV2 from a launcher intent and idles.
 * clickRow finds a side-menu row by the texts inside it after forcing a layout, and settle draws
 * frames so the drawer's slide completes. State is set by writing the preference files the app
 * reads before the screen is launched: countit_free_preferences for launch, rate and ad counts,
 * and iap_v2_owned for bought products.
 */
package com.gardeza.countit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gardeza.countit.R;
import com.gardeza.countit.config.Configs;
import com.gardeza.countit.config.IAPConfig;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.managers.PreferencesManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.ClickedThenClosedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PremiumAdsRateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void premiumListsTheProductsUnpaidAndABuyUnlocksNothing() {
        MainActivityV2 activity = launch();
        // Premium puts the store in fl_content and sets the store title.
        clickRow(activity, activity.getString(R.string.opt_premium));
        assertEquals(activity.getString(R.string.iap_activity_title), activity.getSupportActionBar().getTitle());
        View store = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
        // Nothing is owned, so every available product's buy button is enabled.
        for (String sku : IAPConfig.INSTANCE.getAVAILABLE_SKUS()) {
            assertTrue(buyButton(store, sku).isEnabled());
        }
        // Buying categories shows a toast starting with "Not bought", and the product stays
        // locked, as the next steps show.
        buyButton(store, IAPConfig.CATEGORIES_SKU).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not bought"));
        // still locked: adding a category asks for the purchase, whose OK opens the store dialog
        clickRow(activity, activity.getString(R.string.opt_categories_list), R.id.action);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.categories_message),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The store dialog is a second dialog, not the question reused, and it offers categories
        // for sale.
        AlertDialog storeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(storeDialog != ask && storeDialog.isShowing());
        assertTrue(buyButton(storeDialog.getWindow().getDecorView(), IAPConfig.CATEGORIES_SKU).isEnabled());
    }

    @Test
    public void bannerShownWhileUnpaidAndGoneOnceOwned() {
        MainActivityV2 activity = launch();
        FrameLayout banner = activity.findViewById(R.id.bannerContainer);
        // While unpaid, the banner container holds exactly one AdView with the configured unit.
        assertEquals(1, banner.getChildCount());
        assertEquals(Configs.INSTANCE.getBannerAdUnit(), ((AdView) banner.getChildAt(0)).getAdUnitId());
        // commit writes at once. After idle the banner is gone without a relaunch, so the screen
        // reacts to a change in the owned set.
        app.getSharedPreferences("iap_v2_owned", Context.MODE_PRIVATE).edit()
                .putStringSet("owned", Set.of(IAPConfig.NO_ADS_SKU)).commit();
        idle();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void settingsOpensWithoutAnAdAndTheAdCountMovesOn() {
        // At count 2 no ad is due, yet opening Settings still moves the count to 3.
        prefs().edit().putInt("interstitial_count", 2).commit();
        MainActivityV2 activity = launch();
        clickRow(activity, activity.getString(R.string.settings));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, prefs().getInt("interstitial_count", -1));
    }

    @Test
    public void anAdClickedThenClosedOpensSettingsOnce() {
        MainActivityV2 activity = launch();
        // ReflectionHelpers sets the activity's interstitialAd field. With ClickedThenClosedAd
        // there, Settings starts once, and a second read finds no further start.
        ReflectionHelpers.setField(activity, "interstitialAd", new ClickedThenClosedAd());
        clickRow(activity, activity.getString(R.string.settings));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateMeAfterSevenLaunchesAndThreeDays() {
        // Launch count 6 with the first launch four days ago: this launch is the seventh and is
        // past three days, so the dialog appears.
        prefs().edit().putLong("launch_count", 6)
                .putLong("date_first_launch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).commit();
        // checkActivities(true) makes Robolectric throw when no activity handles a started intent.
        // The store intent therefore fails, and the app shows its not-available toast.
        shadowOf(app).checkActivities(true);
        MainActivityV2 activity = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.notification_rate_me),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.google_play_not_available), ShadowToast.getTextOfLatestToast());
        // After the positive button, rate-me stays off.
        assertFalse(PreferencesManager.shouldShowRateMe(app));
    }

    @Test
    public void rateMeLaterAsksAgainNeverDoesNot() {
        prefs().edit().putLong("launch_count", 6)
                .putLong("date_first_launch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).commit();
        // Neutral means later: the next process asks again, for two dialogs in all. Negative means
        // never: the launch after that adds none, so the count stays at two.
        launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        launchInANewProcess();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        launchInANewProcess();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rateMeWaitsForSevenLaunchesAndThreeDays() {
        // First launch three days plus one second ago meets the day rule, so only the launch count
        // decides. Each shouldShowRateMe call counts as a launch here: calls one to six say no and
        // the seventh says yes.
        prefs().edit().putLong("date_first_launch",
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3) - 1000).commit();
        for (int i = 0; i < 6; i++) {
            assertFalse(PreferencesManager.shouldShowRateMe(app));
        }
        assertTrue(PreferencesManager.shouldShowRateMe(app));
        // With the first-launch date moved to now, the day rule fails even though the launch count
        // is met.
        prefs().edit().putLong("date_first_launch", System.currentTimeMillis()).commit();
        assertFalse(PreferencesManager.shouldShowRateMe(app));
    }

    @Test
    public void interstitialEveryFifthTimeOnceAnAdIsLoaded() {
        // without a loaded ad the count waits at 0, so the first loaded ad is shown
        PreferencesManager.incrementShowAd(app, false);
        // Trace: count 0 gives y. The increments then give n four times, and the fifth answer
        // after the shown ad is y again.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            shown.append(PreferencesManager.shouldShowAd(app) ? 'y' : 'n');
            PreferencesManager.incrementShowAd(app, true);
        }
        assertEquals("ynnnny", shown.toString());
    }

    @Test
    public void shareUsSendsTheShareTextAndRateUsOpensTheStore() {
        MainActivityV2 activity = launch();
        clickRow(activity, activity.getString(R.string.share_us));
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Share us starts ACTION_SEND with the share text, and Rate us opens the app's market
        // details URI.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_us_text), share.getStringExtra(Intent.EXTRA_TEXT));
        clickRow(activity, activity.getString(R.string.rate_us));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.gardeza.countit", rate.getDataString());
    }

    @Test
    public void backClosesTheDrawerThenLeavesTheCategoryThenTheApp() {
        // Sport's id is kept to compare with the current category after the first back.
        int sport = CounterManager.getInstance(app).addCategory("Sport").getId();
        MainActivityV2 activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening the drawer, picking Sport from the category list and opening the drawer again
        // leaves back three things to undo.
        activity.toggleSideMenu();
        settle(activity);
        clickRow(activity, activity.getString(R.string.opt_categories_list));
        clickRow(activity, "Sport");
        settle(activity);
        activity.toggleSideMenu();
        settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer and keeps Sport. The second returns to all
        // categories (-1) without finishing, and the third finishes.
        back(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(sport, activity.getCurrentCategoryId());
        back(activity);
        assertEquals(-1, activity.getCurrentCategoryId());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    /** Lets the drawer's slide run to its end, frame by frame. */
    private static void settle(MainActivityV2 activity) {
        // The bitmap only gives each draw a target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // 12 frames of 50 ms give 600 ms of looper time. Each draw drives DrawerLayout's settling
        // through computeScroll, which idling alone does not advance.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private MainActivityV2 launch() {
        // A launcher intent like the one the platform sends when the app starts.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivityV2.class.getName());
        MainActivityV2 activity = Robolectric.buildActivity(MainActivityV2.class, main).setup().get();
        idle();
        return activity;
    }

    /** The app started again after its process ended, which sets the once-a-process flag anew. */
    private MainActivityV2 launchInANewProcess() {
        // sFirstTime is set back to true so the once-per-process checks run again on this launch.
        MainActivityV2.Companion.setSFirstTime(true);
        return launch();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("countit_free_preferences", Context.MODE_PRIVATE);
    }

    private static void back(MainActivityV2 activity) {
        // Down then up, as a real key press. settle lets any drawer slide finish before the next
        // check.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(activity);
    }

    /** Clicks the side menu row that shows text. */
    private static void clickRow(MainActivityV2 activity, String text) {
        clickRow(activity, text, View.NO_ID);
    }

    /** Clicks the view with id (or the whole row) in the side menu row that shows text. */
    private static void clickRow(MainActivityV2 activity, String text, int id) {
        RecyclerView menu = activity.findViewById(R.id.rv_side_menu);
        // Measuring and laying out at a fixed 560 by 1600 makes the RecyclerView bind the rows
        // that fit, so they exist to search. A row beyond that height is not found.
        menu.measure(View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 560, 1600);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // A row matches when any text in its subtree equals text. With no match, the error
            // lists every text the menu shows.
            if (texts(menu.getChildAt(i)).contains(text)) {
                // NO_ID clicks the whole row, and any other id clicks that view inside it.
                View row = menu.getChildAt(i);
                (id == View.NO_ID ? row : row.findViewById(id)).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(menu));
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Depth-first: a TextView, Buttons included, adds its own text and ends the descent there.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The Buy button of the store row that names sku. */
    private static Button buyButton(View view, String sku) {
        // A Button matches when some text under its parent, its own label included, contains the
        // sku. The first match in depth-first order wins, and null means none matched.
        if (view instanceof Button && texts((View) view.getParent()).stream().anyMatch(t -> t.contains(sku))) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = buyButton(((ViewGroup) view).getChildAt(i), sku);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs only the main-looper tasks that are due now. Delayed ones need idleFor, which
        // settle uses.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

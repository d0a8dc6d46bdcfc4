/*
 * Drives the backup screens end to end. The settings screen starts a counter picker and document
 * requests for a result, and the helpers answer each request as the system would, passing intents
 * through a parcel. Documents are files in a temporary folder, served by a test provider whose
 * display name is the path's last segment. AsyncTasks run inline, so after each idle of the main
 * looper the export, the import or the error toast has already happened. The assertions then read
 * the counter manager.
 */
package com.gardeza.countit.backup;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gardeza.commons.objects.Category;
import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.Parcels;
import com.gardeza.countit.R;
import com.gardeza.countit.database.CounterWithBackupData;
import com.gardeza.countit.database.LogEvent;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.ui.CounterPickerActivity;
import com.gardeza.countit.ui.MainActivityV2;
import com.gardeza.countit.ui.SettingsActivity;
import com.gardeza.countit.ui.fragments.SideMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Backup export and import from the settings screen, and the opening of a .count file. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * Authority of the test documents provider; doc() builds every document URI under it.
     */
    private static final String DOCS = "test.documents";
    /** A backup written by an old version: plain JSON, no events, dates in that version's form. */
    private static final String V1 = "{\"counters\":[{\"id\":1,\"title\":\"Books\",\"start_at\":1.0,\"current\":3.0,"
            + "\"increment\":1.0,\"categories\":[{\"name\":\"Reading\",\"id\":7,\"order\":1}]},{\"id\":2,\"title\":\"Poems\","
            + "\"current\":8.0,\"increment\":2.0,\"categories\":[{\"name\":\"Reading\",\"id\":7,\"order\":1}]}],"
            + "\"timestamp\":\"Jan 5, 2019 3:04:05 PM\",\"version\":\"52\"}";
    /**
     * A new temporary folder is made in each setUp to hold that test's documents.
     */
    private File folder;
    private Application app;
    /**
     * Counter manager of the test's application, used to set up counters and to read back what an
     * import added.
     */
    private CounterManager cm;

    /** The system's documents provider: names each document by its last path segment. */
    public static class Docs extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cm = CounterManager.getInstance(app);
        folder = Files.createTempDirectory("docs").toFile();
        // Registers the provider so that name queries on DOCS URIs reach Docs.
        Robolectric.setupContentProvider(Docs.class, DOCS);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTasks run on the calling thread, so their results are in place once the main looper
        // goes idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A document the picker hands back; its streams read and write a file (none if content is null). */
    private Uri doc(String name, String content) throws IOException {
        File file = new File(folder, name);
        // With null content no file is created; it stays absent until an export opens the output
        // stream.
        if (content != null) Files.write(file.toPath(), content.getBytes());
        Uri uri = Uri.parse("content://" + DOCS + "/" + name);
        // Each open starts a new FileOutputStream, which truncates the file, so a second write
        // keeps only the last backup.
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(uri, () -> {
            try { return new FileOutputStream(file); } catch (IOException e) { return null; }
        });
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            // For a file that does not exist, FileInputStream throws FileNotFoundException and the
            // supplier returns null. This is how missing.count is made unreadable.
            try { return new FileInputStream(file); } catch (IOException e) { return null; }
        });
        return uri;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An intent as the system hands it on: written to a parcel and read back. */
    private static Intent viaParcel(Intent intent) {
        // An extra that cannot be written to a parcel throws here, as it would between real
        // components.
        return Parcels.viaParcel(intent, Intent.CREATOR);
    }

    private static SettingsActivity openSettings() {
        // Starts from the main screen and picks the settings option from the side menu. The
        // settings screen is then built from the intent the main screen started.
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        main.onOptionSelected(SideMenuFragment.OPTION_SETTINGS, true);
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, viaParcel(intent)).setup().get();
    }

    private static void clickRow(Activity settings, int title) {
        // Each settings row carries its title's string resource id as its tag. findViewWithTag
        // compares with equals, so the tag must be that Integer.
        settings.findViewById(android.R.id.content).findViewWithTag(title).performClick();
        idle();
    }

    /** Answers the activity that the screen started for a result, as the system would. */
    private static Intent answer(Activity from, int code, Intent result) {
        // Removes the next intent waiting for a result from the shadow's queue, so a later call
        // sees the request after it.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        // A null result is passed on as null, as when the called screen sets no data.
        shadowOf(from).receiveResult(started, code, result == null ? null : viaParcel(result));
        idle();
        // Returned so the caller can check the extras of the request, such as the suggested file
        // name.
        return started;
    }

    private static CounterPickerActivity picker(Intent started) {
        // The picker gets the request intent after a parcel round trip, as a started activity
        // would.
        CounterPickerActivity picker = Robolectric.buildActivity(CounterPickerActivity.class, viaParcel(started)).setup().get();
        idle();
        return picker;
    }

    /** Confirms the picker that the screen started and hands its result back. */
    private static void confirm(Activity from, CounterPickerActivity picker) {
        shadowOf(picker).clickMenuItem(R.id.action_confirm);
        idle();
        // Forwards whatever code and intent the confirm click set on the picker; with no intent
        // set, answer passes null.
        answer(from, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void tap(CounterPickerActivity picker, String title) {
        // Only rows the RecyclerView has laid out are children, so a title off screen is never
        // tapped.
        ViewGroup list = picker.findViewById(R.id.rv_counters);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText())) {
                // Every row with this title is clicked, not only the first.
                row.findViewById(R.id.rv_content).performClick();
            }
        }
        idle();
    }

    private List<Counter> named(String title) {
        List<Counter> found = new ArrayList<>();
        for (Counter c : cm.getCounters()) if (title.equals(c.getTitle())) found.add(c);
        return found;
    }

    private Counter importedCopy(String title, int originalId) {
        List<Counter> two = named(title);
        assertEquals(2, two.size());
        // The import adds a new counter beside the original, so exactly two share the title. The
        // one whose id differs from originalId is the copy: ids 8 and 12 with originalId 8 give
        // 12.
        return two.get(0).getId() == originalId ? two.get(1) : two.get(0);
    }

    private List<Double> values(Counter counter) {
        List<Double> values = new ArrayList<>();
        for (LogEvent e : cm.getLogs(counter.getId(), null, null)) values.add(e.getValue());
        // Sorted so that two counters compare by event values alone, whatever order the logs come
        // in.
        Collections.sort(values);
        return values;
    }

    private static boolean shows(View view, String text) {
        // Depth-first search for a TextView whose text equals this string exactly; visibility is
        // not checked.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void exportedCountersComeBackWithValuesEventsAndCategory() throws Exception {
        ArrayList<Category> sport = new ArrayList<>();
        sport.add(cm.addCategory("Sport"));
        // As the assertions on the copies show, Laps counts by 2 and Pages is at 5 with a limit of
        // 9. Both get the one category Sport.
        cm.addCounter(new Counter(0, 0, 0, "Laps", 0, 2, 0, false, 0, false, sport, 0, 0, null, 0, 0, false));
        cm.addCounter(new Counter(0, 5, 5, "Pages", 0, 1, 0, true, 9, false, sport, 0, 0, null, 0, 0, false));
        int laps = named("Laps").get(0).getId();
        int pagesId = named("Pages").get(0).getId();
        // The value passed is the new current value, not a step: after 2 and then 4, the copy
        // below is at 4.
        cm.updateCounterValue(laps, 2, false, LogEvent.EventType.INCREMENT, LogEvent.EventSource.APP);
        cm.updateCounterValue(laps, 4, false, LogEvent.EventType.INCREMENT, LogEvent.EventSource.APP);

        SettingsActivity settings = openSettings();
        clickRow(settings, R.string.settings_backup_export);
        // Peek, not take: confirm later takes this same request to hand back the picker's result.
        // Only the request after it is the file to save.
        CounterPickerActivity exportPicker = picker(shadowOf(settings).peekNextStartedActivityForResult().intent);
        tap(exportPicker, "Laps");
        tap(exportPicker, "Pages");
        confirm(settings, exportPicker);
        Uri file = doc("saved.count", null);
        // Answering the create request with the saved.count document writes the backup there. The
        // returned request carries the suggested name.
        Intent create = answer(settings, Activity.RESULT_OK, new Intent().setData(file));
        // The suggested name is backup_, eight digits, an underscore, four digits and .count, as
        // in backup_12345678_1234.count.
        assertTrue(create.getStringExtra(Intent.EXTRA_TITLE).matches("backup_\\d{8}_\\d{4}\\.count"));
        // The success text uses the provider's display name, saved.count, not the URI.
        assertTrue(shows(settings.getWindow().getDecorView(), settings.getString(R.string.backup_success_export, "saved.count")));

        clickRow(settings, R.string.settings_backup_import);
        // The open request is answered with the same document, which the settings screen reads and
        // then offers in a picker.
        answer(settings, Activity.RESULT_OK, new Intent().setData(file));
        CounterPickerActivity importPicker = picker(shadowOf(settings).peekNextStartedActivityForResult().intent);
        shadowOf(importPicker).clickMenuItem(R.id.action_select_all);
        confirm(settings, importPicker);

        assertEquals(app.getString(R.string.backup_success_import), ShadowToast.getTextOfLatestToast());
        Counter copy = importedCopy("Laps", laps);
        assertEquals(4.0, copy.getCurrent(), 0);
        assertEquals(2.0, copy.getIncrement(), 0);
        // The original and the copy have the same sorted event values, so the import brings the
        // events over too.
        assertEquals(values(named("Laps").get(0)), values(named("Laps").get(1)));
        assertEquals(3, values(copy).size());
        Counter pages = importedCopy("Pages", pagesId);
        assertTrue(pages.getHasLimit() && pages.getLimit() == 9 && pages.getCurrent() == 5);
        // Sport is matched to the existing category instead of being created a second time.
        assertEquals(1, cm.getCategories().size());
        assertEquals(sport, cm.getCounterCategories(copy.getId()));
        assertEquals(sport, cm.getCounterCategories(pages.getId()));
    }

    @Test
    public void openingAnOldCountFileImportsItsCountersAndCreatesTheirCategoryOnce() throws Exception {
        // A VIEW of a .count document from a browser; the manifest must send it to
        // SettingsActivity.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(doc("old.count", V1), "application/octet-stream")
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(SettingsActivity.class.getName(), target.activityInfo.name);
        // Built with the raw intent: the settings screen starts the picker by itself while
        // starting up, with no menu click.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, view).setup().get();
        idle();
        CounterPickerActivity picker = picker(shadowOf(settings).peekNextStartedActivityForResult().intent);
        shadowOf(picker).clickMenuItem(R.id.action_select_all);
        confirm(settings, picker);

        Counter books = named("Books").get(0);
        // From V1: Books has current 3.0, and its start_at of 1.0 is read as the initial value.
        assertEquals(3.0, books.getCurrent(), 0);
        assertEquals(1.0, books.getInitial(), 0);
        assertEquals(8.0, named("Poems").get(0).getCurrent(), 0);
        List<LogEvent> logs = cm.getLogs(books.getId(), null, null);
        // V1 holds no events, yet the imported counter's first log is a CREATE event.
        assertEquals(LogEvent.EventType.CREATE, logs.get(0).getEventType());
        // Both counters list Reading with id 7, and it becomes one category that both share.
        assertEquals(1, cm.getCategories().size());
        assertEquals("Reading", cm.getCounterCategories(books.getId()).get(0).getName());
        assertEquals(cm.getCounterCategories(books.getId()), cm.getCounterCategories(named("Poems").get(0).getId()));
    }

    @Test
    public void aBackupInTheBase64FormOfV2LoadsItsCounters() {
        // loadBackupV3 reads this Base64 text as well as the plain JSON used in the next test.
        String v2 = Base64.encodeToString(V1.getBytes(), Base64.DEFAULT);
        List<CounterWithBackupData> counters = BackupUtils.loadBackupV3(v2, app);
        // Counters keep the backup's order: Books at index 0, Poems at 1.
        assertEquals("Poems", counters.get(1).getTitle());
        assertEquals(2.0, counters.get(1).getIncrement(), 0);
        assertEquals("Reading", counters.get(0).getCategories().get(0).getName());
    }

    @Test
    public void anAfternoonEventTimeInTheOldTwelveHourFormKeepsItsHour() {
        String backup = "{\"counters\":[{\"id\":1,\"title\":\"Books\",\"logs\":[{\"value\":1.0,"
                + "\"eventType\":\"INCREMENT\",\"eventSource\":\"APP\",\"timestamp\":\"Jan 5, 2019 3:04:05 PM\"}]}],"
                + "\"timestamp\":\"Jan 5, 2019 3:04:05 PM\",\"version\":\"60\"}";
        Calendar time = Calendar.getInstance();
        time.setTime(BackupUtils.loadBackupV3(backup, app).get(0).events.get(0).getTimestamp());
        // 3:04:05 PM must read as hour 15; reading it as a 24-hour time would give 3.
        assertEquals(15, time.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void anEmptyOrUnreadableFileSaysNoBackupFound() throws Exception {
        SettingsActivity settings = openSettings();
        // Two cases on one screen: an empty file, and one whose input stream supplier returns
        // null.
        for (Uri file : new Uri[]{doc("empty.count", ""), doc("missing.count", null)}) {
            clickRow(settings, R.string.settings_backup_import);
            answer(settings, Activity.RESULT_OK, new Intent().setData(file));
            // The message is formatted with the document URI, not its display name.
            assertEquals(settings.getString(R.string.backup_error_not_found_import, file), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aFileThatIsNoBackupSaysSo() throws Exception {
        SettingsActivity settings = openSettings();
        // Readable content that is not a backup gets a different message from an empty or missing
        // file.
        Uri file = doc("notes.count", "shopping list");
        clickRow(settings, R.string.settings_backup_import);
        answer(settings, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(settings.getString(R.string.backup_error_content_import, file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingThePickerWithASelectionOrInImportModeWarnsFirst() {
        SettingsActivity settings = openSettings();
        clickRow(settings, R.string.settings_backup_export);
        CounterPickerActivity picker = picker(shadowOf(settings).peekNextStartedActivityForResult().intent);
        // Confirming with nothing selected shows the empty-selection toast.
        shadowOf(picker).clickMenuItem(R.id.action_confirm);
        assertEquals(app.getString(R.string.backup_error_empty), ShadowToast.getTextOfLatestToast());
        tap(picker, "Push-ups");
        // With one counter selected, back does not finish the picker but shows the export cancel
        // warning.
        picker.onBackPressed();
        idle();
        assertFalse(picker.isFinishing());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(shows(warning.getWindow().getDecorView(), app.getString(R.string.backup_export_cancel)));
        ((AlertDialog) warning).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The warning's positive button finishes the picker with RESULT_CANCELED.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

        ArrayList<CounterWithBackupData> backup = new ArrayList<>();
        backup.add(new CounterWithBackupData(new Counter(), null));
        // Import mode, built straight from a backup list of one blank counter, with nothing
        // tapped.
        picker = picker(CounterPickerActivity.Companion.newInstanceFromBackup(app, backup, CounterPickerActivity.MODE_IMPORT));
        picker.onBackPressed();
        idle();
        // Import mode warns on back even with no selection, using the import cancel text, and the
        // picker stays open.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.backup_import_cancel)));
        assertFalse(picker.isFinishing());
    }
}

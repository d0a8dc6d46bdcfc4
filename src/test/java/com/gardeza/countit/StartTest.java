/*
 * Launches the app through its launcher intent and checks that the counters list shows every
 * preloaded counter at zero, in reverse array order.
 */
package com.gardeza.countit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardeza.countit.ui.MainActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheCountersListWithThePreloadedCounters() {
        // The intent is limited to the app's package, so only its own launcher entry resolves.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(MainActivityV2.class.getName(), info.activityInfo.name);

        MainActivityV2 activity = Robolectric.buildActivity(MainActivityV2.class, main).setup().get();
        // Runs the work posted to the main looper during start-up before the list is laid out.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rv_counters);
        // RecyclerView creates row views only on layout. The fixed 480 by 1600 area must be tall
        // enough for every preloaded row, or the rows left out fail the comparison.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText() + "="
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_value)).getText());
        }
        // highest order first: the last preloaded title is on top
        List<String> expected = new ArrayList<>();
        for (String title : activity.getResources().getStringArray(R.array.preloaded_counter)) {
            // Inserting at the front reverses the array: titles A, B, C give C=0, B=0, A=0.
            expected.add(0, title + "=0");
        }
        assertEquals(expected, rows);
    }
}

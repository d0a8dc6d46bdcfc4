/*
 * One Robolectric test: it saves a counter named Steps through CreateCounterActivity's action
 * button, then checks that a freshly built MainActivityV2 lists it.
 */
package com.gardeza.countit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardeza.countit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The other-version create screen (ui.CreateCounterActivity), started directly. */
@RunWith(RobolectricTestRunner.class)
public class LegacyCreateCounterActivityTest {

    @Test
    public void savesANewCounterThatTheMainListShows() {
        CreateCounterActivity create = Robolectric.buildActivity(CreateCounterActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_name)).setText("Steps");
        // Only the name is set, and saving with the other fields as they are must finish with
        // RESULT_OK.
        create.findViewById(R.id.fab_action).performClick();
        // idle lets the save's posted work run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // A new main screen reads the stored counters, so its list includes a counter saved by the
        // other screen.
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rv_counters);
        // Rows are scanned by title because the new row's position is not fixed. shown becomes
        // true if any row says Steps.
        boolean shown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            shown |= "Steps".contentEquals(title.getText());
        }
        assertTrue(shown);
    }
}

/*
 * Checks that a counter survives the parcel round trip Android uses between components, and that
 * its CSV row has the expected columns. Both tests build counters through one helper that varies
 * only the category list and the limit flag.
 */
package com.gardeza.commons.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gardeza.countit.Parcels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CounterTest {

    /**
     * Every field except categories and the limit flag is fixed, so whole strings can be compared.
     */
    private static Counter counter(ArrayList<Category> categories, boolean hasLimit) {
        return new Counter(7, 1.5, 4, "Laps", 0xFF00FF00, 2, 3, hasLimit, 10, true, categories,
                5, 0, "FREQ=DAILY;INTERVAL=2", 99, 1, true);
    }

    private static Counter parcelled(Counter counter) {
        return Parcels.viaParcel(counter, Counter.CREATOR);
    }

    @Test
    public void parcelKeepsEveryFieldAndTellsNullFromEmptyCategories() {
        Counter copy = parcelled(counter(new ArrayList<>(Arrays.asList(new Category("Work", 3, 0))), true));
        // The reference has null categories, so this equality covers the other fields, and the
        // category is checked by name and id below.
        assertEquals(counter(null, true).toString(), copy.toString());
        assertEquals(7, copy.getId());
        assertEquals(1.5, copy.getInitial(), 0);
        assertEquals(true, copy.getRequestDescription());
        assertEquals(5, copy.getLastInterval());
        assertEquals("Work", copy.getCategories().get(0).getName());
        assertEquals(3, copy.getCategories().get(0).getId());

        // The parcel keeps null and empty apart: null comes back as null, and an empty list comes
        // back as a list of size zero.
        assertNull(parcelled(counter(null, false)).getCategories());
        assertEquals(0, parcelled(counter(new ArrayList<>(), false)).getCategories().size());
    }

    @Test
    public void csvRowJoinsCategoriesAndAddsTheLimitOnlyWhenSet() {
        ArrayList<Category> categories = new ArrayList<>(Arrays.asList(new Category("A", 1, 0), new Category("B", 2, 1)));
        // With the limit flag set, the row ends with true and the limit 10, and categories are
        // joined with a bar in list order.
        assertEquals("Laps,4,2,,A|B,true,10", counter(categories, true).toCSVString());
        assertEquals("Laps,4,2,,,false", counter(new ArrayList<>(), false).toCSVString());
        // Null categories write the same empty column as an empty list.
        assertEquals("Laps,4,2,,,false", counter(null, false).toCSVString());
    }
}

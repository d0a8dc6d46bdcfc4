/*
 * Builds the intents that announce a changed counter or a changed counter list, using the keys in
 * SharedConstants.
 */
package com.gardeza.commons.utils;

import android.content.Intent;

import com.gardeza.commons.SharedConstants;

public class IntentCreator {
    public static Intent createCounterUpdatedIntent(int id, double newCurrent) {
        Intent intent = new Intent(SharedConstants.ACTION_UPDATED);
        intent.putExtra(SharedConstants.EXTRA_COUNTER_ID, id);
        // The value goes in as a double, so a reader must fetch it as a double extra.
        intent.putExtra(SharedConstants.EXTRA_COUNTER_CURRENT, newCurrent);
        return intent;
    }

    public static Intent createCountersUpdatedIntent() {
        return new Intent(SharedConstants.ACTION_LIST_UPDATED);
    }
}

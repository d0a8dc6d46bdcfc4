/*
 * Actions an automation can apply to a counter, each with a string resource for its label.
 */
package com.gardeza.countit.automation;

import com.gardeza.countit.CounterApplication;
import com.gardeza.countit.R;

public enum Action {
    INCREMENT, DECREMENT, RESTART;

    public int getString() {
        switch (this) {
            case INCREMENT:
                return R.string.action_increment;
            case DECREMENT:
                return R.string.action_decrement;
            // RESTART and any later constant fall through to the restart label.
            default:
                return R.string.action_restart;
        }
    }

    @Override
    public String toString() {
        // Needs CounterApplication.applicationContext to be set before any label is shown.
        return CounterApplication.applicationContext.getString(getString());
    }

    public static Action valueAt(int pos) {
        // Position follows declaration order: 0 INCREMENT, 1 DECREMENT, 2 RESTART; any other value
        // throws ArrayIndexOutOfBoundsException.
        return Action.values()[pos];
    }
}

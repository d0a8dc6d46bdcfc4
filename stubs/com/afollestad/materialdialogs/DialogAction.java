/*
 * Stand-in for material-dialogs' DialogAction (0.9 API), written from this app's callers.
 * The served material-dialogs 0.9.6.0 needs the old support library, which no registry here
 * serves, so stubs/com/afollestad/materialdialogs is a small replacement that hands on to
 * AndroidX's AlertDialog. DialogAction names the button a SingleButtonCallback was called for.
 */
package com.afollestad.materialdialogs;

import android.content.DialogInterface;

/** The three dialog buttons. */
public enum DialogAction {
    POSITIVE(DialogInterface.BUTTON_POSITIVE),
    NEUTRAL(DialogInterface.BUTTON_NEUTRAL),
    NEGATIVE(DialogInterface.BUTTON_NEGATIVE);

    /** The matching DialogInterface.BUTTON_* constant of the underlying AlertDialog. */
    final int which;

    DialogAction(int which) {
        this.which = which;
    }
}

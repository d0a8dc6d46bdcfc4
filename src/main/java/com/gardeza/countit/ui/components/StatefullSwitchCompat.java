/*
 * A SwitchCompat that saves and restores its own checked state across view state saving, without
 * telling its change listener about the restore. The checked flag travels inside a SavedState
 * parcel that wraps the parent's state. Each listener set from outside is also kept in a field, so
 * restoring can detach it, set the saved checked value, and then attach it again. Because of this,
 * code observing the switch only hears about toggles by the user or by app code, not about state
 * restored after recreation.
 */
package com.gardeza.countit.ui.components;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

public class StatefullSwitchCompat extends SwitchCompat {

    /**
     * The last listener passed in from outside, kept so it can be put back after a restore; null
     * until one is set.
     */
    private CompoundButton.OnCheckedChangeListener listener;

    public StatefullSwitchCompat(Context context) {
        super(context);
    }

    public StatefullSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefullSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.isChecked = isChecked();
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        // Detaching the listener first means the setChecked call below does not fire a change
        // callback for a value that is only being restored.
        super.setOnCheckedChangeListener(null);
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The parent's state is restored before this, so this saved flag is the value the switch
        // ends up with.
        setChecked(savedState.isChecked);
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        // Stored after handing it to the parent, so the restore path can attach the same listener
        // again.
        this.listener = listener;
    }

    /**
     * Holds the parent view's state plus the checked flag.
     */
    static class SavedState extends View.BaseSavedState {
        boolean isChecked;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // The flag is stored as an int, 1 for checked and 0 otherwise, and must be read in the
            // same order writeToParcel writes it.
            isChecked = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(isChecked ? 1 : 0);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}

/*
 * A form for a repeating action. One spinner picks an Action, a second picks a frequency (index 0
 * none, 1 hourly, 2 daily, 3 minutely), and a text field holds the interval. getRecurrenceRule
 * turns the chosen frequency and interval into an EventRecurrence string, and setValues loads one
 * back into the widgets. onItemSelected copies each spinner's position into its adapter's selected
 * index, which getRecurrenceRule and updateIntervalLabels read. The labels around the field are
 * refreshed whenever the frequency or the number changes.
 */
package com.gardeza.countit.ui.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.codetroopers.betterpickers.recurrencepicker.EventRecurrence;
import com.gardeza.commons.components.ListSpinnerAdapter;
import com.gardeza.countit.R;
import com.gardeza.countit.automation.Action;

public class RecurrenceViewGroup extends RelativeLayout implements AdapterView.OnItemSelectedListener {

    private MySpinner spAction;
    private MySpinner spRecurrence;
    private EditText etInterval;
    private TextView tvIntervalType1;
    private TextView tvIntervalType2;

    private ListSpinnerAdapter actionAdapter;
    private ListSpinnerAdapter recurrenceAdapter;

    private View repeatPeriodContainer;

    /**
     * setValues sets this flag so that the next non-zero frequency selection keeps the loaded
     * interval instead of resetting it to 1. The handler clears the flag once it is used.
     */
    private boolean ignoreSelection;

    public RecurrenceViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View root = inflate(context, R.layout.custom_view_recurrence_container, this);
        spAction = root.findViewById(R.id.sp_action);
        spAction.setAdapter(actionAdapter = new ListSpinnerAdapter(context, Action.values()));
        spAction.setOnItemSelectedListener(this);
        spRecurrence = root.findViewById(R.id.sp_recurrence);
        spRecurrence.setAdapter(recurrenceAdapter = new ListSpinnerAdapter(context, getResources().getStringArray(R.array
                .my_recurrence_freq)));
        spRecurrence.setOnItemSelectedListener(this);
        repeatPeriodContainer = root.findViewById(R.id.rv_interval);
        etInterval = root.findViewById(R.id.et_interval);
        tvIntervalType1 = root.findViewById(R.id.tv_interval_type_1);
        tvIntervalType2 = root.findViewById(R.id.tv_interval_type_2);

        // Tapping anywhere on the row opens the spinner through MySpinner's performClick.
        root.findViewById(R.id.rv_action).setOnClickListener(v -> spAction.performClick());

        root.findViewById(R.id.rv_recurrence).setOnClickListener(v -> spRecurrence.performClick());

        etInterval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ignore
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIntervalLabels();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent == spAction) {

            actionAdapter.setSelectedIndex(position);

        } else if (parent == spRecurrence) {

            if (position == 0) {
                // INVISIBLE is used rather than GONE, so the hidden field still takes up its
                // space.
                repeatPeriodContainer.setVisibility(INVISIBLE);
            } else {
                repeatPeriodContainer.setVisibility(VISIBLE);

                if (!ignoreSelection) {
                    // A frequency picked by the user starts the interval at 1.
                    etInterval.setText(String.valueOf(1));
                } else {
                    ignoreSelection = false;
                }
            }

            recurrenceAdapter.setSelectedIndex(position);
            updateIntervalLabels();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    public String getRecurrenceRule() {

        if (recurrenceAdapter.getSelectedIndex() == 0) {
            return null;
        }

        EventRecurrence er = new EventRecurrence();
        if (recurrenceAdapter.getSelectedIndex() == 1) {
            er.freq = EventRecurrence.HOURLY;
        } else if (recurrenceAdapter.getSelectedIndex() == 2) {
            er.freq = EventRecurrence.DAILY;
        } else {
            // Any index other than 1 or 2, which here means 3, maps to minutely.
            er.freq = EventRecurrence.MINUTELY;
        }

        int interval;
        try {
            interval = Integer.valueOf(etInterval.getText().toString());
        } catch (NumberFormatException e) {
            // An empty or non-numeric field counts as 0, which becomes interval 0 below.
            interval = 0;
        }

        // Intervals of 1 or less are stored as 0, and setValues shows 0 as 1, so values
        // round-trip: "5" stays 5, while "1", "" and "-3" come back as 1.
        if (interval <= 1) {
            er.interval = 0;
        } else {
            er.interval = interval;
        }

        return er.toString();
    }

    public Action getRecurrenceAction() {
        return Action.valueAt(spAction.getSelectedItemPosition());
    }

    public void setValues(EventRecurrence rrule, Action action) {
        if (rrule == null) {
            spRecurrence.setSelection(0);
        } else {
            // The spinner may report the change at once or later. Either way the handler sees this
            // flag and skips its reset to 1, so the interval written below survives.
            ignoreSelection = true;

            if (rrule.freq == EventRecurrence.HOURLY) {
                spRecurrence.setSelection(1);
            } else if (rrule.freq == EventRecurrence.DAILY) {
                spRecurrence.setSelection(2);
            } else if (rrule.freq == EventRecurrence.MINUTELY) {
                spRecurrence.setSelection(3);
            }

            if (rrule.interval == 0) {
                etInterval.setText(String.valueOf(1));
            } else {
                etInterval.setText(String.valueOf(rrule.interval));
            }
        }

        if (action == null) {
            spAction.setSelection(0);
        } else {
            // Ordinals match positions because the action adapter was built from Action.values(),
            // which lists the constants in ordinal order.
            spAction.setSelection(action.ordinal());
        }
    }

    private void updateIntervalLabels() {
        final int pluralRes;
        if (recurrenceAdapter.getSelectedIndex() == 1) {
            pluralRes = R.plurals.recurrence_interval_hourly;
        } else if (recurrenceAdapter.getSelectedIndex() == 2) {
            pluralRes = R.plurals.recurrence_interval_daily;
        } else if (recurrenceAdapter.getSelectedIndex() == 3) {
            pluralRes = R.plurals.recurrence_interval_minutely;
        } else {
            // With no frequency selected, the labels are left as they were.
            return;
        }

        int interval;
        try {
            interval = Integer.valueOf(etInterval.getText().toString());
        } catch (NumberFormatException e) {
            // When the field is empty or not a number, quantity 1 is used to choose the plural
            // form.
            interval = 1;
        }

        // The label text before and after the number field
        final String[] intervalStrings = getResources().getQuantityString(pluralRes, interval).split("%d");
        tvIntervalType1.setText(intervalStrings[0]);
        tvIntervalType2.setText(intervalStrings[1]);
    }
}

/*
 * Small replacement for the wearable support library's DismissOverlayView, written from this
 * app's watch screen: the wearable support library is not served by any registry here. It is a
 * full-size overlay, hidden by default. show() makes it visible with a "Dismiss" button that
 * finishes the activity holding it; a tap elsewhere hides it again. setIntroText sets a hint, and
 * showIntroIfNecessary shows that hint once (the first time on this device, remembered in the
 * overlay's own SharedPreferences); a tap hides it.
 */
package android.support.wearable.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DismissOverlayView extends FrameLayout {
    private static final String PREFS = "wearable_dismiss_overlay";
    private static final String KEY_INTRO_SHOWN = "intro_shown";

    private final TextView introView;
    private final Button dismissButton;
    private CharSequence introText;

    public DismissOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        setClickable(true);
        setOnClickListener(v -> hide());

        introView = new TextView(context);
        introView.setTextColor(Color.WHITE);
        introView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        introView.setGravity(Gravity.CENTER);
        int pad = Math.round(24 * getResources().getDisplayMetrics().density);
        introView.setPadding(pad, pad, pad, pad);
        introView.setVisibility(GONE);
        addView(introView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));

        dismissButton = new Button(context);
        dismissButton.setText("Dismiss");
        dismissButton.setOnClickListener(v -> {
            hide();
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
        });
        dismissButton.setVisibility(GONE);
        addView(dismissButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setVisibility(GONE);
    }

    /** The hint shown by showIntroIfNecessary. */
    public void setIntroText(int textResId) {
        this.introText = getResources().getText(textResId);
        introView.setText(introText);
    }

    /** Shows the intro hint if it was never shown on this device. */
    public void showIntroIfNecessary() {
        if (introText == null || introText.length() == 0) {
            return;
        }
        SharedPreferences prefs =
                getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_INTRO_SHOWN, false)) {
            return;
        }
        prefs.edit().putBoolean(KEY_INTRO_SHOWN, true).apply();
        dismissButton.setVisibility(GONE);
        introView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        bringToFront();
    }

    /** Shows the overlay with its Dismiss button. */
    public void show() {
        introView.setVisibility(GONE);
        dismissButton.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        bringToFront();
    }

    private void hide() {
        setVisibility(GONE);
        introView.setVisibility(GONE);
        dismissButton.setVisibility(GONE);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

/*
 * Small replacement for the colour picker library's ColorPickerDialog, written from this app's
 * callers: the library is not served by any registry here. It is an AndroidX AlertDialog whose
 * view, built in code, shows the starting and the chosen colour side by side, a row of hue
 * swatches and one SeekBar per channel (red, green, blue, and alpha once
 * setAlphaSliderVisible(true) is called). getColor() returns the chosen colour; buttons are
 * added with AlertDialog's setButton(which, text, listener), as the callers do.
 */
package afzkl.development.colorpickerview.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class ColorPickerDialog extends AlertDialog {

    /** Number of hue swatches around the colour wheel; black, grey and white follow them. */
    private static final int SWATCH_HUES = 12;

    private final SeekBar[] bars = new SeekBar[4]; // alpha, red, green, blue
    private final LinearLayout alphaRow;
    private final View newColorView;
    private boolean alphaVisible = false;
    private int color;
    private boolean updatingBars;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        this.color = initialColor;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(20);
        root.setPadding(pad, pad, pad, 0);

        // Before and after.
        LinearLayout previews = new LinearLayout(context);
        previews.setOrientation(LinearLayout.HORIZONTAL);
        View oldColorView = new View(context);
        oldColorView.setBackground(swatch(opaqueUnlessAlpha(initialColor)));
        oldColorView.setContentDescription("Current colour");
        oldColorView.setOnClickListener(v -> setColorInternal(initialColor));
        newColorView = new View(context);
        newColorView.setContentDescription("New colour");
        LinearLayout.LayoutParams previewParams =
                new LinearLayout.LayoutParams(0, dp(48), 1f);
        previewParams.setMargins(0, 0, dp(8), 0);
        previews.addView(oldColorView, previewParams);
        previews.addView(newColorView, new LinearLayout.LayoutParams(0, dp(48), 1f));
        root.addView(previews);

        // Swatches: hues around the colour wheel, then black, grey and white.
        LinearLayout swatches = new LinearLayout(context);
        swatches.setOrientation(LinearLayout.HORIZONTAL);
        swatches.setPadding(0, dp(12), 0, dp(4));
        for (int i = 0; i < SWATCH_HUES + 3; i++) {
            int swatchColor;
            if (i < SWATCH_HUES) {
                swatchColor = Color.HSVToColor(new float[] {360f * i / SWATCH_HUES, 0.8f, 0.9f});
            } else if (i == SWATCH_HUES) {
                swatchColor = Color.BLACK;
            } else if (i == SWATCH_HUES + 1) {
                swatchColor = Color.GRAY;
            } else {
                swatchColor = Color.WHITE;
            }
            View view = new View(context);
            view.setBackground(swatch(swatchColor));
            view.setContentDescription(String.format("#%06X", swatchColor & 0xFFFFFF));
            view.setOnClickListener(v -> setColorInternal(
                    (color & 0xFF000000) | (swatchColor & 0x00FFFFFF)));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(28), 1f);
            params.setMargins(dp(1), 0, dp(1), 0);
            swatches.addView(view, params);
        }
        root.addView(swatches);

        String[] names = {"A", "R", "G", "B"};
        LinearLayout firstAlphaRow = null;
        for (int i = 0; i < 4; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView label = new TextView(context);
            label.setText(names[i]);
            label.setMinWidth(dp(20));
            row.addView(label);
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            bar.setContentDescription(names[i]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!updatingBars) {
                        setColorInternal(Color.argb(bars[0].getProgress(), bars[1].getProgress(),
                                bars[2].getProgress(), bars[3].getProgress()));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bars[i] = bar;
            row.addView(bar, new LinearLayout.LayoutParams(0, dp(40), 1f));
            root.addView(row);
            if (i == 0) {
                firstAlphaRow = row;
            }
        }
        alphaRow = firstAlphaRow;
        alphaRow.setVisibility(View.GONE);

        setView(root);
        setColorInternal(opaqueUnlessAlpha(initialColor));
    }

    /** Shows or hides the alpha SeekBar; while it is hidden the chosen colour is opaque. */
    public void setAlphaSliderVisible(boolean visible) {
        this.alphaVisible = visible;
        alphaRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        setColorInternal(opaqueUnlessAlpha(color));
    }

    /** The chosen colour, as an ARGB int. */
    public int getColor() {
        return opaqueUnlessAlpha(color);
    }

    private void setColorInternal(int newColor) {
        color = opaqueUnlessAlpha(newColor);
        newColorView.setBackground(swatch(color));
        updatingBars = true;
        bars[0].setProgress(Color.alpha(color));
        bars[1].setProgress(Color.red(color));
        bars[2].setProgress(Color.green(color));
        bars[3].setProgress(Color.blue(color));
        updatingBars = false;
    }

    private int opaqueUnlessAlpha(int c) {
        return alphaVisible ? c : (c | 0xFF000000);
    }

    private GradientDrawable swatch(int c) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(c);
        drawable.setCornerRadius(dp(4));
        drawable.setStroke(Math.max(1, dp(1)), Color.GRAY);
        return drawable;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}

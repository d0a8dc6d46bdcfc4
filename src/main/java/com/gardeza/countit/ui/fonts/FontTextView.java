/*
 * An AppCompatTextView whose typeface is named by its customFont layout attribute and loaded from
 * app assets by FontUtils, which caches loaded fonts; the one- and two-argument constructors both
 * delegate to the three-argument one.
 */
package com.gardeza.countit.ui.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.gardeza.countit.R;

public class FontTextView extends AppCompatTextView {
    public FontTextView(final Context context) {
        this(context, null);
    }

    public FontTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        // The superclass must finish first so the custom typeface replaces whatever typeface the
        // attrs and styles set, rather than being overwritten by it.
        super(context, attrs, defStyle);

        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.com_gardeza_countit_ui_fonts_FontTextView);
        a.recycle();

        // The customFont attribute holds the font asset name; an unset or unloadable
        // asset leaves the default typeface in place.
        FontUtils.setCustomFont(
                this, context, attrs, R.styleable.com_gardeza_countit_ui_fonts_FontTextView,
                R.styleable.com_gardeza_countit_ui_fonts_FontTextView_customFont);
    }
}

/*
 * A Button whose typeface comes from the customFont attribute of the FontTextView styleable group,
 * applied through FontUtils after the superclass has handled the usual attributes; the shorter
 * constructors chain into the three-argument one.
 */
package com.gardeza.countit.ui.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.gardeza.countit.R;

public class FontButtonView extends Button {
  public FontButtonView(final Context context) {
    this(context, null);
  }

  public FontButtonView(final Context context, final AttributeSet attrs) {
    // A defStyle of 0 means no theme attribute supplies default button styling, so only attrs and
    // any style set in the layout apply.
    this(context, attrs, 0);
  }

  public FontButtonView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);

    final TypedArray a =
        context.obtainStyledAttributes(attrs, R.styleable.com_gardeza_countit_ui_fonts_FontTextView);
    a.recycle();

    // Its customFont attribute holds the font asset name; when it is unset the button keeps its
    // default typeface.
    FontUtils.setCustomFont(
        this, context, attrs, R.styleable.com_gardeza_countit_ui_fonts_FontTextView,
        R.styleable.com_gardeza_countit_ui_fonts_FontTextView_customFont);
  }
}

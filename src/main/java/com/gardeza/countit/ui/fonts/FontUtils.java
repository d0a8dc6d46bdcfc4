package com.gardeza.countit.ui.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardeza.commons.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper methods to work with fonts.
 */
public class FontUtils {
  public static final String TAG = "FontUtils";
  /**
   * Keyed by asset name. Soft references let the garbage collector drop a typeface under memory
   * pressure, and getFont then loads it again.
   */
  public static Map<String, SoftReference<Typeface>> fontCache = new HashMap<>();

  /**
   * Set a custom font on a view based on the font name provided in the provided resource group of
   * a style defined on the attrs.
   * For this to be effective the font name should be provided in a font asset bundled in the
   * application.
   *
   * @param view the view on which the font should be applied on it's text
   * @param context the Context on which the view is inflated
   * @param attrs the AttributeSet
   * @param group the int[] containing the group in which the defStyleAttr and defStyleRes should 
   * be defined in order to get the font name
   * @param index the int used to get a value from group that represents the attribute in which
   * the font asset name is defined
   */
  public static void setCustomFont(final View view, final Context context,
      final AttributeSet attrs, final int[] group, final int index) {
    final TypedArray typedArray = context.obtainStyledAttributes(attrs, group);
    // Null when the attribute is not set; the overload below then returns without touching the
    // view.
    final String customFont = typedArray.getString(index);
    setCustomFont(view, context, customFont);
    // Recycled only after the name has been read out of the array.
    typedArray.recycle();
  }

  private static boolean setCustomFont(final View view, final Context context,
      final String customFont) {
    // A null or empty name keeps the view's current typeface.
    if (TextUtils.isEmpty(customFont)) {
      return false;
    }

    // Any failure to load, such as a missing asset, is logged and swallowed, so inflation never
    // fails because of a font.
    try {
      final Typeface tf = getFont(context, customFont);
      if (view instanceof TextView) {
        ((TextView) view).setTypeface(tf);
      } else {
        ((Button) view).setTypeface(tf);
      }
      return true;
    } catch (Exception e) {
      Log.d(TAG, "Impossible to access typeface: " + customFont + ". Error: " + e.getMessage());
      return false;
    }
  }

  private static Typeface getFont(final Context context, final String fontAssetName) {
    // Guards the shared HashMap, which is not thread-safe, for the whole check-then-load sequence.
    synchronized (fontCache) {
      Typeface typeface = null;
      if (fontCache.get(fontAssetName) != null) {
        final SoftReference<Typeface> fontRef = fontCache.get(fontAssetName);
        // The referent may already have been cleared even though the map entry remains.
        if (fontRef.get() != null) {
          typeface = fontRef.get();
        }
      }

      if (typeface == null) {
        typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        fontCache.put(fontAssetName, new SoftReference<>(typeface));
      }
      return typeface;
    }
  }
}

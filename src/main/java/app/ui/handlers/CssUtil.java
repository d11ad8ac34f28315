/*
 * Turns a class name or an Android color int into CSS text.
 */
package app.ui.handlers;

import android.graphics.Color;

import androidx.annotation.ColorInt;

import com.google.android.exoplayer2.util.Util;

/**
 * Utility code for generating CSS.
 */
public final class CssUtil {

  public static String descendantSelector(String selector) {
    return "." + selector + ",." + selector + " *";
  }

  /**
   * Alpha 128 gives 128 / 255 = 0.502; formatInvariant keeps a dot as decimal separator in every
   * locale.
   */
  public static String toRgba(@ColorInt int color) {
    return Util.formatInvariant(
        "rgba(%d,%d,%d,%.3f)",
        Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255.0);
  }

}

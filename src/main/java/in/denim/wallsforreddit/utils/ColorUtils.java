/*
 * Colour helpers: one blends a colour toward white by a fraction, and the other picks one of three
 * placeholder colours from resources, using the dark or light set according to the theme.
 */
package in.denim.wallsforreddit.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import in.denim.wallsforreddit.R;

import java.util.Random;

public final class ColorUtils {

  public static int lighten(int c, float fraction) {
    // Each channel becomes c·(1−f)+255·f. For example, red 100 with f 0.5 gives 0.696, then 177
    // after scaling by 255 and truncating; f 1 gives 255. Alpha is kept.
    float red = Color.red(c) * (1 - fraction) / 255 + fraction;
    float blue = Color.blue(c) * (1 - fraction) / 255 + fraction;
    float green = Color.green(c) * (1 - fraction) / 255 + fraction;
    return Color.argb(Color.alpha(c), (int) (red * 255), (int) (green * 255), (int) (blue * 255));
  }

  public static int randomPlaceholderColor(Context context, boolean darkTheme) {
    if (darkTheme) {
      int[] colors = new int[]{
        ContextCompat.getColor(context, R.color.dark_ph_one),
        ContextCompat.getColor(context, R.color.dark_ph_two),
        ContextCompat.getColor(context, R.color.dark_ph_three)
      };
      // A new Random on each call picks index 0, 1 or 2 with equal chance.
      return colors[new Random().nextInt(3)];
    } else {
      int[] colors = new int[]{
        ContextCompat.getColor(context, R.color.white_ph_one),
        ContextCompat.getColor(context, R.color.white_ph_two),
        ContextCompat.getColor(context, R.color.white_ph_three)
      };
      return colors[new Random().nextInt(3)];
    }
  }
}

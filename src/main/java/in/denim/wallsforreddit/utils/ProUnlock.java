/*
 * Keeps a pro flag in default shared preferences: isProUnlocked reads it, defaulting to false, and
 * unlockPro sets it to true when given the matching code.
 */
package in.denim.wallsforreddit.utils;

import android.content.Context;
import android.support.v7.preference.PreferenceManager;

public final class ProUnlock {

  public static boolean isProUnlocked(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("in.denim.wallsforreddit.PRO", false);
  }

  public static void unlockPro(Context context, String scanCode) {
    // Any other code, including one that differs only in case, leaves the flag unchanged; a null
    // code throws.
    if (scanCode.equals("apple_is_not_orange")) {
      PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("in.denim.wallsforreddit.PRO", true).apply();
    }
  }
}

/*
 * Turns the WallsArtSource manifest component on or off through PackageManager; the new state
 * persists until it is changed again.
 */
package in.denim.wallsforreddit.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import in.denim.wallsforreddit.WallsArtSource;

public final class ArtSourceToggle {

  public static void setArtSourceEnabled(Context context, boolean enabled) {
    PackageManager pm = context.getPackageManager();

    ComponentName cn = new ComponentName(context, WallsArtSource.class);
    int newState = enabled ?
      PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
      PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    // DONT_KILL_APP keeps the app's process running while the component state changes.
    pm.setComponentEnabledSetting(cn, newState, PackageManager.DONT_KILL_APP);
  }
}

/*
 * Returns true if the permission is already granted; otherwise asks the system for it with request
 * code 0 and returns false, and the answer arrives later through the activity's permission-result
 * callback.
 */
package in.denim.wallsforreddit;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

	public static boolean requestPermissionIfNeeded(Activity activity, String permission) {

		if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
			return false;
		}
		return true;
	}
}

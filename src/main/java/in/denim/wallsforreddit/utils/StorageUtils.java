/*
 * Builds timestamped .jpg paths, either in a public Pictures subfolder or in the app's external
 * cache, and deletes files by path.
 */
package in.denim.wallsforreddit.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

  public static String newPicturePath() {
    String mediaDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
      File.separator + "Walls for Reddit";

    File file = new File(mediaDir);
    // Creates the folder on first use so that the returned path's parent exists.
    if (!file.exists()) {
      file.mkdir();
    }

    // The file name is the current time in milliseconds, so two calls in the same millisecond
    // return the same path.
    return file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
  }

  public static String cachePicturePath(Context context) {
    return context.getExternalCacheDir() + File.separator + System.currentTimeMillis() + ".jpg";
  }

  public static boolean deleteFile(String filePath) {
    File file = new File(filePath);

    // Returns true when the file was already absent or has been deleted.
    return !file.exists() || file.delete();
  }
}

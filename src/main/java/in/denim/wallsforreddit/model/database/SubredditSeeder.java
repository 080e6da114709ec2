/*
 * Inserts a fixed list of default subreddit names into the subreddit table, one row per array
 * entry in array order. DatabaseHelper calls it once, when the database is created.
 */
package in.denim.wallsforreddit.model.database;

import android.database.sqlite.SQLiteDatabase;

final class SubredditSeeder {

  private static final String[] SUBREDDITS = new String[]{
    "iWallpaper", "Wallpaper", "EarthPorn", "Art", "Wallpapers",
    "Spaceporn", "ExposurePorn", "fractalporn", "windowshots",
    "itookapicture", "musicwallpapers", "concertporn", "SkyPorn",
    "ImaginaryTechnology", "bridgeporn" , "glitch_art"
  };

  static void insertSubreddits(SQLiteDatabase db) {
    for (int i = 0; i < SUBREDDITS.length; i++) {
      // Each name is placed into the SQL text as written, so an entry must not contain a single
      // quote.
      String query = String.format("INSERT INTO subreddit(name)VALUES ('%s');", SUBREDDITS[i]);
      db.execSQL(query);
    }
  }
}

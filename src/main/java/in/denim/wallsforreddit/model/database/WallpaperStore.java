/*
 * Reads the name column of every row in the subreddit table into a list of SortableString, in the
 * order the query returns them. load must run before getSubreddits, because db is unset until
 * then, and release closes the helper's database afterwards.
 */
package in.denim.wallsforreddit.model.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import in.denim.wallsforreddit.model.SortableString;

import java.util.ArrayList;

/**
 * Reads the stored subreddit names from the database.
 */
public class WallpaperStore {

  private final DatabaseHelper helper;
  private SQLiteDatabase db;

  public WallpaperStore(Context context) {
    helper = new DatabaseHelper(context);
  }

  public void load() {
    db = helper.getReadableDatabase();
  }

  public ArrayList<SortableString> getSubreddits() {
    ArrayList<SortableString> subreddits = new ArrayList<>();
    Cursor cursor = db.query("subreddit", new String[]{"name"}, null, null, null, null, null);
    try {
      while (cursor.moveToNext()) {
        subreddits.add(new SortableString(cursor.getString(0)));
      }
    } finally {
      cursor.close();
    }
    return subreddits;
  }

  public void release() {
    helper.close();
  }
}

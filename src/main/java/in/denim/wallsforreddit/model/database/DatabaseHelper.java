/*
 * Creates the SQLite database at version 1 with one subreddit table holding a single name column,
 * and fills it from SubredditSeeder the first time the database is created.
 */
package in.denim.wallsforreddit.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

  DatabaseHelper(Context context) {
    super(context, "walls for reddit", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    String table = "CREATE TABLE subreddit (name TEXT);";
    db.execSQL(table);
    SubredditSeeder.insertSubreddits(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // This runs only when the version passed to the superclass is raised above the stored one, and
    // it always throws.
    throw new UnsupportedOperationException("Upgrade is not supported yet");
  }
}

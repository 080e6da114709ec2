/*
 * Returns a new mutable set holding only "Art" on each call.
 */
package in.denim.wallsforreddit.utils;

import android.support.v4.util.ArraySet;

import java.util.Set;

public final class SubredditFilters {

  public static Set<String> defaultSubreddits() {
    Set<String> subreddits = new ArraySet<>();
    subreddits.add("Art");
    return subreddits;
  }

}

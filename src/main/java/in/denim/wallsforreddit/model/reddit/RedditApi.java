/*
 * Loads a subreddit listing either from WallpaperCache, keyed by subreddit and sort, or from
 * reddit's JSON endpoint, and turns it into Wallpaper objects for an OnWallpaperLoadListener.
 * loadWallpapersOfSubreddit is the only public entry point. On a cache hit it parses the JSON at
 * once; otherwise SubredditJsonTask fetches the text on a background thread and hands it back
 * through the private listener. Text from the network is cached before it is parsed. parseJson
 * keeps only posts that have a preview and no distinguished value, and can also drop NSFW posts.
 */
package in.denim.wallsforreddit.model.reddit;

import timber.log.Timber;

import android.os.AsyncTask;

import com.google.gson.Gson;

import in.denim.wallsforreddit.model.WallpaperCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class RedditApi {

  private static final String BASE_API = "https://www.reddit.com/r/{subreddit}/{sort}.json?limit=100";

  private RedditApi() {
  }

  /**
   * When the reddit.url system property is set, its value replaces the host; the placeholders are
   * then filled in. For example, "Art" and "top" give the path /r/Art/top.json with limit=100.
   */
  private static String getLinkForSubreddit(String subreddit, String sort) {
    return BASE_API.replace("https://www.reddit.com", System.getProperty("reddit.url", "https://www.reddit.com")).replace("{subreddit}", subreddit).replace("{sort}", sort);
  }

  private static class SubredditJsonTask extends AsyncTask<Void, Void, String> {

    private String subreddit;
    private String sort;
    private OnSubredditJsonLoadListener jsonLoadListener;

    SubredditJsonTask(String subreddit, String sort, OnSubredditJsonLoadListener jsonLoadListener) {
      this.subreddit = subreddit;
      this.sort = sort;
      this.jsonLoadListener = jsonLoadListener;
    }

    @Override
    protected String doInBackground(Void... voids) {
      String link = getLinkForSubreddit(subreddit, sort);
      Timber.d("Subreddit link: %s", link);

      BufferedReader bufferedReader = null;
      StringBuilder result = new StringBuilder();
      try {
        URL url = new URL(link);
        URLConnection conn = url.openConnection();
        bufferedReader = new BufferedReader(new
          InputStreamReader(conn.getInputStream()));

        // only the first line of the response is read
        String line;
        if ((line = bufferedReader.readLine()) != null) {
          result.append(line);
        }
      } catch (IOException e) {
        Timber.e(e, "Failed to get subreddit json");
      } finally {
        if (bufferedReader != null) {
          try {
            bufferedReader.close();
          } catch (IOException ignore) {
          }
        }
      }
      return result.toString();
    }

    @Override
    protected void onPostExecute(String s) {
      if (s== null || s.isEmpty()) {
        jsonLoadListener.onSubredditJsonLoadFailed();
        return;
      }
      jsonLoadListener.onSubredditJsonLoadSuccess(s);
    }
  }

  private static void getSubredditJson(String subreddit, String sort, OnSubredditJsonLoadListener
    jsonLoadListener) {
    new SubredditJsonTask(subreddit, sort, jsonLoadListener).execute();
  }

  public static void loadWallpapersOfSubreddit(final String subreddit,
                                               String sort,
                                               boolean hideNSFWImages,
                                               boolean forceReload,
                                               final OnWallpaperLoadListener wallpaperLoadListener) {

    // For example, "EarthPorn" with "top" gives the key "EarthPorn/top"; the same key is read here
    // and written on network success.
    final String cacheKey = subreddit + "/" + sort;
    String cachedJson = WallpaperCache.getInstance().get(cacheKey);
    // An empty cached string counts as a miss. On a hit the listener is called synchronously,
    // before this method returns; on the network path it is called later.
    if (!forceReload && cachedJson != null && !cachedJson.isEmpty()) {
      Timber.d("Loading json from cache");
      ArrayList<Wallpaper> wallpapers = parseJson(cachedJson, hideNSFWImages);
      if (wallpapers == null) {
        wallpaperLoadListener.onWallpaperLoadFailed();
      } else {
        // Drops the first parsed wallpaper when the subreddit matches case-insensitively and the
        // list is non-empty; the network branch applies the same rule.
        if (subreddit.equalsIgnoreCase("spaceporn") && !wallpapers.isEmpty()) {
          wallpapers.remove(0);
        }
        wallpaperLoadListener.onWallpaperLoadSuccess(wallpapers);
      }
    } else {
      Timber.d("Loading json from network");
      getSubredditJson(subreddit, sort, new OnSubredditJsonLoadListener() {
        @Override
        public void onSubredditJsonLoadSuccess(String json) {
          // The raw text is cached before parsing, so a later cache hit parses it again with that
          // later call's hideNSFWImages value.
          WallpaperCache.getInstance().put(cacheKey, json);
          ArrayList<Wallpaper> wallpapers = parseJson(json, hideNSFWImages);
          if (wallpapers == null) {
            wallpaperLoadListener.onWallpaperLoadFailed();
          } else {
            if (subreddit.equalsIgnoreCase("spaceporn") && !wallpapers.isEmpty()) {
              wallpapers.remove(0);
            }
            wallpaperLoadListener.onWallpaperLoadSuccess(wallpapers);
          }
        }

        @Override
        public void onSubredditJsonLoadFailed() {
          Timber.i("Json load failed");
          wallpaperLoadListener.onWallpaperLoadFailed();
        }
      });
    }
  }

  private static ArrayList<Wallpaper> parseJson(String json, boolean hideNSFWImages) {
    Timber.i("Json load success");
    // Stays null only when Gson yields no root, which callers report as a failure; an empty list
    // still counts as success.
    ArrayList<Wallpaper> wallpapers = null;
    Root root = new Gson().fromJson(json, Root.class);
    if (root != null) {
      List<Children> childrenList = new ArrayList<>(root.rootData.children);
      wallpapers = new ArrayList<>();
      for (int i = 0; i < childrenList.size(); i++) {
        Wallpaper w = childrenList.get(i).wallpaper;
        String distinguished = w.distinguished;
        // A post is kept only if it has a preview and no distinguished value; when hideNSFWImages
        // is set, over_18 posts are dropped as well.
        if (w.preview != null && distinguished == null) {
          if (hideNSFWImages) {
            if (!w.isNSFWImage()) {
              Timber.d(w.toString());
              wallpapers.add(childrenList.get(i).wallpaper);
            }
          } else {
            wallpapers.add(childrenList.get(i).wallpaper);
          }
        }
      }
    }
    return wallpapers;
  }

  /**
   * Carries the fetched text from SubredditJsonTask back to loadWallpapersOfSubreddit; failure
   * means the response was empty.
   */
  private interface OnSubredditJsonLoadListener {

    void onSubredditJsonLoadSuccess(String json);

    void onSubredditJsonLoadFailed();
  }


  /**
   * Each load calls exactly one of these methods, and success receives a newly built mutable list.
   */
  public interface OnWallpaperLoadListener {

    void onWallpaperLoadSuccess(ArrayList<Wallpaper> wallpaperList);

    void onWallpaperLoadFailed();
  }

}

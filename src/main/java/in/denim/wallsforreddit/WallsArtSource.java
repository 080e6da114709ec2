/*
 * Muzei art source that, on each update, picks a random subreddit from the saved set, loads its
 * wallpapers with the saved sort, and publishes one of them at random as the current artwork. The
 * service is its own load callback: onTryUpdate attaches it to the loader, and the success or
 * failure callback detaches it and schedules the next update from the saved refresh interval.
 * Loading is asynchronous, so onTryUpdate returns before any artwork is published.
 */
package in.denim.wallsforreddit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.RemoteMuzeiArtSource;

import in.denim.wallsforreddit.model.reddit.Wallpaper;
import in.denim.wallsforreddit.presenter.WallpaperLoader;
import in.denim.wallsforreddit.utils.SubredditFilters;
import in.denim.wallsforreddit.view.WallpaperLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import timber.log.Timber;

public class WallsArtSource extends RemoteMuzeiArtSource implements WallpaperLoadCallback {

	WallpaperLoader wallpaperLoader = new WallpaperLoader();

	public WallsArtSource() {
		super("WallsArtSource");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Exposes Muzei's built-in next-artwork command, which leads to another onTryUpdate.
		setUserCommands(new int[]{BUILTIN_COMMAND_ID_NEXT_ARTWORK});
		Timber.d("onCreate() called");
	}

	@Override
	protected void onEnabled() {
		super.onEnabled();
		Timber.d("onEnabled() called");
	}

	@Override
	protected void onDisabled() {
		super.onDisabled();
		Timber.d("onDisabled() called");
	}

	@Override
	protected void onTryUpdate(int reason) {
		Timber.d("onUpdate() called");

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String subreddit = pickRandomSubreddit(preferences.getStringSet(getString(R.string.key_art_subreddit), SubredditFilters.defaultSubreddits()));
		String filter = preferences.getString(getString(R.string.key_art_sort), getString(R.string.def_sort));

		// The loader is attached again on every update because both result callbacks detach it.
		wallpaperLoader.attachView(this);
		// forceReload is always true for art-source updates.
		wallpaperLoader.loadWallpapers(subreddit, filter, true);
	}

	/**
	 * Copies the set into a list so it can be indexed, then picks a uniformly random element; the
	 * set must not be empty, since nextInt(0) throws IllegalArgumentException.
	 */
	private String pickRandomSubreddit(Set<String> subreddits) {
		List<String> list = new ArrayList<>(subreddits);
		return list.get(new Random().nextInt(list.size()));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Timber.d("onDestroy() called");
	}

	/**
	 * The loader uses this Context to read the hide-images preference.
	 */
	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onLoadStarted() {

	}

	@Override
	public void onLoadCancelled() {

	}

	@Override
	public void onLoadFinished() {

	}

	@Override
	public void onWallpapersLoaded(ArrayList<Wallpaper> wallpapers) {
		Timber.d("Wallpapers loaded");
		// nextInt throws on an empty result, so a subreddit with no wallpapers counts as a failed
		// load, which still schedules the next update.
		if (wallpapers.isEmpty()) {
			onLoadFailed();
			return;
		}
		Wallpaper wallpaper = wallpapers.get(new Random().nextInt(wallpapers.size()));
		// The post title and author become the title and byline, tapping the artwork opens the
		// post link, and the image is the wallpaper's highest-quality URL.
		publishArtwork(new Artwork.Builder()
				.title(wallpaper.title)
				.byline(wallpaper.author)
			.viewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(wallpaper.getPostLink())))
				.imageUri(Uri.parse(wallpaper.getHighestQuality()))
				.build());

		if (wallpaperLoader != null) {
			wallpaperLoader.detachView();
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		long now = System.currentTimeMillis();
		String durationStr = preferences.getString(getString(R.string.key_art_refresh_duration), getString(R.string.def_refresh));
		// The next update is now plus the saved interval; for example, "one_hour" gives now + 60 ×
		// 60,000 = 3,600,000 ms.
		scheduleUpdate(now + parseRefreshDuration(durationStr));
	}

	@Override
	public void onLoadFailed() {
		Timber.d("Wallpapers not loaded");

		if (wallpaperLoader != null) {
			wallpaperLoader.detachView();
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		long now = System.currentTimeMillis();
		String durationStr = preferences.getString(getString(R.string.key_art_refresh_duration), getString(R.string.def_refresh));
		// A failed load waits the same full interval before the next try.
		scheduleUpdate(now + parseRefreshDuration(durationStr));
	}

	/**
	 * Maps a stored refresh key to milliseconds; any key not listed falls through to 24 hours
	 * (1440 × 60,000 = 86,400,000 ms).
	 */
	private long parseRefreshDuration(String value) {
		switch (value) {
			case "fifteen_min":
				return 15 * DateUtils.MINUTE_IN_MILLIS;
			case "thirty_min":
				return 30 * DateUtils.MINUTE_IN_MILLIS;
			case "one_hour":
				return 60 * DateUtils.MINUTE_IN_MILLIS;
			case "three_hour":
				return 180 * DateUtils.MINUTE_IN_MILLIS;
			case "six_hour":
				return 360 * DateUtils.MINUTE_IN_MILLIS;
			case "twelve_hour":
				return 720 * DateUtils.MINUTE_IN_MILLIS;
			default:
				return 1440 * DateUtils.MINUTE_IN_MILLIS;
		}
	}
}

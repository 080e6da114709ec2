/*
 * Fetches a subreddit's wallpapers through RedditApi and reports the outcome to an attached view.
 * loadWallpapers notifies the view before it sends the request. The asynchronous result calls
 * onLoadFinished, followed by either onWallpapersLoaded or onLoadFailed. attachView must come
 * before loadWallpapers.
 */
package in.denim.wallsforreddit.presenter;

import android.content.Context;
import android.preference.PreferenceManager;

import in.denim.wallsforreddit.R;
import in.denim.wallsforreddit.model.reddit.RedditApi;
import in.denim.wallsforreddit.model.reddit.Wallpaper;
import in.denim.wallsforreddit.view.WallpaperLoadCallback;

import java.util.ArrayList;

public class WallpaperLoader {

	private WallpaperLoadCallback view;

	public void attachView(WallpaperLoadCallback view) {
		this.view = view;
	}

	public void loadWallpapers(String subreddit, String filter, boolean forceReload) {

		view.onLoadStarted();
		view.onLoadCancelled();
		Context context = view.getContext();
		// The hide-images preference defaults to true when it is unset.
		RedditApi.loadWallpapersOfSubreddit(subreddit, filter, PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_hide_images), true), forceReload, new RedditApi.OnWallpaperLoadListener() {

			@Override
			public void onWallpaperLoadSuccess(ArrayList<Wallpaper> wallpapers) {
				// A view that detached before the response arrived gets no callback.
				if (view != null) {
					view.onLoadFinished();
					view.onWallpapersLoaded(wallpapers);
				}
			}

			@Override
			public void onWallpaperLoadFailed() {
				if (view != null) {
					view.onLoadFinished();
					view.onLoadFailed();
				}
			}
		});
	}

	public void detachView() {
		if (view != null) {
			view = null;
		}
	}

}

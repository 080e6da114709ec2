/*
 * Callback for the stages of a wallpaper load: start, failure, cancellation, finish, and delivery
 * of the loaded Wallpaper list.
 */
package in.denim.wallsforreddit.view;

import in.denim.wallsforreddit.model.reddit.Wallpaper;

import java.util.ArrayList;

public interface WallpaperLoadCallback extends ContextProvider {
    void onLoadStarted();

    void onLoadFailed();

    void onLoadCancelled();

    void onLoadFinished();

    void onWallpapersLoaded(ArrayList<Wallpaper> wallpapers);
}

/*
 * Robolectric tests for browsing. They cover the presenter's subreddit list, the launcher's tabs
 * and wallpaper grid, the toolbar menu's layout and sort choices and whether those persist, the
 * error and retry path for a subreddit that fails to load, and WallpaperLoader's per-sort cache.
 * Screens are started through AppRunner, which points the app at the test reddit server and clears
 * cached listings. Wallpapers are identified by the title in the Intent that a tap on the first
 * tile starts.
 */
package in.denim.wallsforreddit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import in.denim.wallsforreddit.model.SortableString;
import in.denim.wallsforreddit.model.reddit.Wallpaper;
import in.denim.wallsforreddit.presenter.WallpaperListPresenter;
import in.denim.wallsforreddit.presenter.WallpaperLoader;
import in.denim.wallsforreddit.view.ItemsListener;
import in.denim.wallsforreddit.view.WallpaperLoadCallback;
import in.denim.wallsforreddit.view.activity.MainActivity;
import in.denim.wallsforreddit.view.fragment.SubredditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private static SharedPreferences prefs() {
        // Default shared preferences of the test application, where the app keeps its view, sort
        // and hide settings.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The title of the wallpaper that a tap on the list's first tile opens. */
    private static String firstTitle(MainActivity activity) {
        // The click starts an activity. The Robolectric shadow records the Intent instead of
        // launching it, so the wallpaper parcelable is read back from its extra.
        AppRunner.click(AppRunner.list(activity).getChildAt(0));
        Wallpaper wallpaper = shadowOf(activity).getNextStartedActivity()
                .getParcelableExtra("in.denim.wallsforreddit.view.activity.WALLPAPER");
        return wallpaper.title;
    }

    @Test
    public void presenterHandsTheSeededSubredditsSorted() {
        final List<String> names = new ArrayList<>();
        WallpaperListPresenter presenter = new WallpaperListPresenter();
        presenter.attachView(new ItemsListener() {
            @Override public void onItemsLoaded(ArrayList<SortableString> items) {
                for (SortableString item : items) names.add(item.getValue());
            }

            @Override public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }
        });
        // The names are read right after this call and the view is then detached, so the test
        // relies on onItemsLoaded having run by the time loadSubreddits returns.
        presenter.loadSubreddits();
        presenter.detachView();
        assertEquals(16, names.size());
        assertEquals("Art", names.get(0));
        assertEquals("windowshots", names.get(15));
    }

    @Test
    public void launcherShowsOneTabPerSubredditAndTheListingWithoutNsfw() throws Exception {
        MainActivity activity = AppRunner.launch();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(16, tabs.getTabCount());
        assertEquals("Art", tabs.getTabAt(0).getText());
        RecyclerView list = AppRunner.list(activity);
        // Art: four posts with previews, one of them over_18, and a moderator's post
        assertEquals(3, list.getAdapter().getItemCount());
        // The first tile spans both grid columns and the next one spans a single column.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(1));
        assertEquals("Blue hour, watercolour", firstTitle(activity));

        prefs().edit().putBoolean("key_hide_images", false).commit();
        // launch starts a fresh activity with cached listings cleared, so the changed preference
        // is read anew.
        assertEquals(4, AppRunner.list(AppRunner.launch()).getAdapter().getItemCount());
    }

    @Test
    public void menuSwitchesLayoutAndSortAndKeepsThem() throws Exception {
        MainActivity activity = AppRunner.launch();
        final Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_grid).isChecked());
        assertTrue(menu.findItem(R.id.action_hot).isChecked());

        // Menu actions are invoked directly on the toolbar menu, and the list choice is saved
        // under the VIEW key at once.
        menu.performIdentifierAction(R.id.action_list, 0);
        assertTrue(AppRunner.list(activity).getLayoutManager() instanceof LinearLayoutManager);
        assertFalse(AppRunner.list(activity).getLayoutManager() instanceof GridLayoutManager);
        assertEquals("in.denim.wallsforreddit.VIEW_LIST", prefs().getString("in.denim.wallsforreddit.VIEW", null));

        menu.performIdentifierAction(R.id.action_top, 0);
        // A sort change reloads the listing, so the test waits for the refresh indicator to stop
        // before reading the first title. That title keeps the &amp; entity as it arrives from the
        // server.
        AppRunner.idleUntil(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh)).isRefreshing());
        assertEquals("top", prefs().getString("in.denim.wallsforreddit.PREF_SORT", null));
        assertEquals("Sunset &amp; sea, oil on canvas", firstTitle(activity));

        // A new launch must restore the list layout and the top sort from preferences, both in the
        // layout manager and in the menu checks.
        MainActivity again = AppRunner.launch();
        Menu menuAgain = ((Toolbar) again.findViewById(R.id.toolbar)).getMenu();
        assertTrue(AppRunner.list(again).getLayoutManager() instanceof LinearLayoutManager);
        assertTrue(menuAgain.findItem(R.id.action_list).isChecked());
        assertTrue(menuAgain.findItem(R.id.action_top).isChecked());
    }

    @Test
    public void anUnknownSubredditShowsTheErrorViewAndRetryLoadsAgain() throws Exception {
        MainActivity activity = AppRunner.launch();
        // The fragment is added directly into the pager's container, and its load is expected to
        // end with the error view shown.
        SubredditFragment fragment = SubredditFragment.newInstance("bridgeporn");
        activity.getSupportFragmentManager().beginTransaction().add(R.id.pager, fragment).commitNow();
        final View error = fragment.getView().findViewById(R.id.error_view);
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipe_refresh);
        AppRunner.idleUntil(() -> error.getVisibility() == View.VISIBLE);

        fragment.getView().findViewById(R.id.btn_retry).performClick();
        // Retry starts a new load at once: the refresh spinner shows and the error view hides
        // before the load fails again.
        assertTrue(refresh.isRefreshing());
        assertEquals(View.GONE, error.getVisibility());
        AppRunner.idleUntil(() -> error.getVisibility() == View.VISIBLE && !refresh.isRefreshing());
    }

    @Test
    public void aLoadThatIsNotForcedUsesTheListingCachedForItsSort() throws Exception {
        AppRunner.startReddit();
        final List<String> titles = new ArrayList<>();
        final WallpaperLoader loader = new WallpaperLoader();
        loader.attachView(new WallpaperLoadCallback() {
            @Override public void onWallpapersLoaded(ArrayList<Wallpaper> wallpapers) {
                for (Wallpaper wallpaper : wallpapers) titles.add(wallpaper.title);
            }

            @Override public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override public void onLoadStarted() { }

            @Override public void onLoadFailed() {
                titles.add("failed");
            }

            @Override public void onLoadCancelled() { }

            @Override public void onLoadFinished() { }
        });
        // A forced hot load fills the loader's cache for Wallpaper with the two posts served.
        loader.loadWallpapers("Wallpaper", "hot", true);
        AppRunner.idleUntil(() -> !titles.isEmpty());
        assertEquals("[Neon city, Minimal mountains]", titles.toString());

        // with reddit out of reach, only the sort that was loaded comes from the cache
        System.setProperty("reddit.url", "http://127.0.0.1:1");
        titles.clear();
        loader.loadWallpapers("Wallpaper", "hot", false);
        // There is no idling here: the unforced hot load is answered from the cache before
        // loadWallpapers returns, even though reddit is unreachable.
        assertEquals("[Neon city, Minimal mountains]", titles.toString());
        titles.clear();
        loader.loadWallpapers("Wallpaper", "new", false);
        AppRunner.idleUntil(() -> !titles.isEmpty());
        // The new sort was never loaded, so it has no cached listing, and the unreachable server
        // makes it fail.
        assertEquals("[failed]", titles.toString());
    }
}

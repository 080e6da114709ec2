/*
 * Shows one subreddit's wallpapers in a swipe-to-refresh list. The subreddit name arrives in the
 * fragment arguments. When its view is created, the fragment attaches itself as the
 * WallpaperLoader's callback and requests a first load with the stored sort, and loaded lists go
 * straight to a WallpaperAdapter. The loader's start, fail, cancel and finish callbacks toggle the
 * error view, progress bar and refresh spinner. Menu items switch between grid and list layout or
 * between hot, new and top sorting; each choice is stored in default shared preferences, which
 * also decide the initial layout, sort and checked items.
 */
package in.denim.wallsforreddit.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import in.denim.wallsforreddit.R;
import in.denim.wallsforreddit.model.reddit.Wallpaper;
import in.denim.wallsforreddit.presenter.WallpaperLoader;
import in.denim.wallsforreddit.view.WallpaperLoadCallback;
import in.denim.wallsforreddit.view.adapter.WallpaperAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SubredditFragment extends Fragment implements WallpaperLoadCallback {

    private WallpaperLoader wallpaperLoader;
    private WallpaperAdapter adapter;
    private SharedPreferences prefs;
    private String subreddit;

    @BindView(R.id.progress) ProgressBar progress;
    @BindView(R.id.rv_wallpaper) RecyclerView rvWallpaper;
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.error_view) LinearLayout errorView;
    @BindView(R.id.iv_error) ImageView ivError;

    private Unbinder unbinder;

    /**
     * The loader is created with the fragment and outlives view recreation; only its view
     * attachment follows the view lifecycle.
     */
    public SubredditFragment() {
        wallpaperLoader = new WallpaperLoader();
    }

    /**
     * Stores the subreddit under the argument key read back in onCreateView; fragment arguments
     * survive recreation, unlike constructor parameters.
     */
    public static SubredditFragment newInstance(String subreddit){
        SubredditFragment fragment = new SubredditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("in.denim.wallsforreddit.SUBREDDIT", subreddit);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupRecyclerView(){
        adapter = new WallpaperAdapter(new WeakReference<Activity>(getActivity()));
        rvWallpaper.setAdapter(adapter);
        rvWallpaper.setHasFixedSize(true);

        // Any stored value other than the list constant, including a missing one, selects the grid
        // layout.
        switch (prefs.getString("in.denim.wallsforreddit.VIEW", "in.denim.wallsforreddit.VIEW_GRID")){
            case "in.denim.wallsforreddit.VIEW_LIST":
                rvWallpaper.setLayoutManager(adapter.createLinearLayoutManager(getContext()));
                break;
            default:
                rvWallpaper.setLayoutManager(adapter.createGridLayoutManager(getContext()));
        }
    }

    /**
     * Bound to the error view's retry button; it turns the spinner on itself because no swipe
     * started this request.
     */
    @OnClick(R.id.btn_retry)
    void retry(){
        swipeRefresh.setRefreshing(true);
        // Re-reads the stored sort, so a retry repeats the last chosen order.
        wallpaperLoader.loadWallpapers(subreddit, prefs.getString("in.denim.wallsforreddit.PREF_SORT", "hot"), true);
    }

    @Override
    public void onWallpapersLoaded(ArrayList<Wallpaper> loadedWallpapers){
        // The adapter takes this list as its own and redraws every row.
        adapter.setWallpapers(loadedWallpapers);
    }

    @Override
    public void onLoadFailed(){
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadStarted() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadCancelled() {
        // The progress bar is shown only when the swipe spinner is not already visible.
        if (!swipeRefresh.isRefreshing())
            progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinished() {
        // Both indicators are cleared, whether the load came from a swipe, a menu action or the
        // first load.
        swipeRefresh.setRefreshing(false);
        progress.setVisibility(View.GONE);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    // Lifecycle callback: enables the options menu and loads the preferences.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // prefs is set here, before onCreateView, which needs it in setupRecyclerView and for the
        // first load.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_subreddit, container, false);
        unbinder = ButterKnife.bind(this, root);
        setupRecyclerView();
        // subreddit is read after setupRecyclerView and must be set before the loadWallpapers call
        // below.
        subreddit = getArguments().getString("in.denim.wallsforreddit.SUBREDDIT");

        // Attaching comes before the first request and is matched by the detach in onDestroyView.
        // The first load passes false, while retry, swipe and sort changes pass true.
        wallpaperLoader.attachView(this);
        wallpaperLoader.loadWallpapers(subreddit, prefs.getString("in.denim.wallsforreddit.PREF_SORT", "hot"), false);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The sort is read at swipe time, so it follows the latest menu choice.
                wallpaperLoader.loadWallpapers(subreddit, prefs.getString("in.denim.wallsforreddit.PREF_SORT", "hot"), true);
            }
        });

        return root;
    }

    // Lifecycle callback: detaches from the presenter and releases the view bindings.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching runs before unbind nulls the bound views.
        wallpaperLoader.detachView();
        unbinder.unbind();
    }

    // Checks the menu items matching the saved view mode and sort order.
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Mirrors setupRecyclerView, so anything but the list value checks the grid item; an
        // unknown sort value checks no sort item.
        switch (prefs.getString("in.denim.wallsforreddit.VIEW", "in.denim.wallsforreddit.VIEW_GRID")){
            case "in.denim.wallsforreddit.VIEW_LIST":
                menu.findItem(R.id.action_list).setChecked(true);
                break;
            default:
                menu.findItem(R.id.action_grid).setChecked(true);
        }

        switch (prefs.getString("in.denim.wallsforreddit.PREF_SORT", "hot")){
            case "hot":
                menu.findItem(R.id.action_hot).setChecked(true);
                break;
            case "new":
                menu.findItem(R.id.action_new).setChecked(true);
                break;
            case "top":
                menu.findItem(R.id.action_top).setChecked(true);
                break;
        }
        super.onPrepareOptionsMenu(menu);
    }

    // Handles selection of the view mode and sort order menu items.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks whichever item was picked, then acts on the known ids; other items go only to the
        // superclass.
        item.setChecked(true);
        switch (item.getItemId()){
            case R.id.action_list:
                // A layout switch swaps the manager on the existing adapter and does not reload.
                rvWallpaper.setLayoutManager(adapter.createLinearLayoutManager(getContext()));
                prefs.edit().putString("in.denim.wallsforreddit.VIEW", "in.denim.wallsforreddit.VIEW_LIST").apply();
                break;
            case R.id.action_grid:
                rvWallpaper.setLayoutManager(adapter.createGridLayoutManager(getContext()));
                prefs.edit().putString("in.denim.wallsforreddit.VIEW", "in.denim.wallsforreddit.VIEW_GRID").apply();
                break;
            case R.id.action_hot:
                // Each sort item shows the spinner, reloads with its literal sort, then stores
                // that sort so later swipes, retries and menu preparation use it.
                swipeRefresh.setRefreshing(true);
                wallpaperLoader.loadWallpapers(subreddit, "hot", true);
                prefs.edit().putString("in.denim.wallsforreddit.PREF_SORT", "hot").apply();
                break;
            case R.id.action_new:
                swipeRefresh.setRefreshing(true);
                wallpaperLoader.loadWallpapers(subreddit, "new", true);
                prefs.edit().putString("in.denim.wallsforreddit.PREF_SORT", "new").apply();
                break;
            case R.id.action_top:
                swipeRefresh.setRefreshing(true);
                wallpaperLoader.loadWallpapers(subreddit, "top", true);
                prefs.edit().putString("in.denim.wallsforreddit.PREF_SORT", "top").apply();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}

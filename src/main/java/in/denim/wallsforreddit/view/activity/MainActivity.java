/*
 * Sets up the toolbar, view pager and tab strip, then asks WallpaperListPresenter for the stored
 * subreddits. When they arrive through onItemsLoaded, it gives the pager an adapter with one
 * SubredditFragment page per name. The tab strip is bound to the pager in onCreate and takes its
 * tab titles from the adapter's getPageTitle. The presenter is attached before loading and
 * detached in onDestroy.
 */
package in.denim.wallsforreddit.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import in.denim.wallsforreddit.R;
import in.denim.wallsforreddit.model.SortableString;
import in.denim.wallsforreddit.presenter.WallpaperListPresenter;
import in.denim.wallsforreddit.view.ItemsListener;
import in.denim.wallsforreddit.view.fragment.SubredditFragment;

import org.polaric.colorful.ColorfulActivity;

import java.util.ArrayList;

/**
 * Launcher screen: one tab per stored subreddit, each showing a {@link SubredditFragment}.
 */
public class MainActivity extends ColorfulActivity implements ItemsListener {

    /**
     * Created with the activity, so each activity instance has its own presenter.
     */
    private final WallpaperListPresenter presenter = new WallpaperListPresenter();
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        pager = (ViewPager) findViewById(R.id.pager);
        presenter.attachView(this);
        // pager is assigned above because onItemsLoaded uses it to set the adapter.
        presenter.loadSubreddits();
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public void onItemsLoaded(final ArrayList<SortableString> subreddits) {
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return SubredditFragment.newInstance(subreddits.get(position).getValue());
            }

            @Override
            public int getCount() {
                return subreddits.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return subreddits.get(position).getValue();
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // Opens settings and reports the item as handled; any other item falls through to the
            // superclass.
            SettingsActivity.launch(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}

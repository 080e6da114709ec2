package in.denim.wallsforreddit;

import android.content.Context;

import in.denim.wallsforreddit.model.SortableString;
import in.denim.wallsforreddit.presenter.WallpaperListPresenter;
import in.denim.wallsforreddit.view.ItemsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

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
        presenter.loadWallpapers();
        presenter.detachView();
        assertEquals(16, names.size());
        assertEquals("Art", names.get(0));
        assertEquals("windowshots", names.get(15));
    }
}

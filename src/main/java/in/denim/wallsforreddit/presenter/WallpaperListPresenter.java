package in.denim.wallsforreddit.presenter;

import java.util.ArrayList;
import java.util.Collections;

import in.denim.wallsforreddit.model.database.WallpaperStore;
import in.denim.wallsforreddit.view.ItemsListener;

public class WallpaperListPresenter {

	private ItemsListener view;
	private WallpaperStore repository;

	/**
	 * Sets the currently used {@link ItemsListener} view and loads the store.
	 *
	 * @param view to be used to display the loaded items
	 */
	public void attachView(ItemsListener view) {
		this.view = view;
		// A new store is built on each attach, so attachView must run before loadSubreddits, and
		// detachView releases it.
		repository = new WallpaperStore(view.getContext());
		repository.load();
	}

	/**
	 * Passes the stored items, sorted, to the view.
	 */
	public void loadSubreddits() {
		ArrayList subreddits = repository.getSubreddits();
		// Sorts in place, so the list returned by the store is reordered too.
		Collections.sort(subreddits);
		view.onItemsLoaded(subreddits);
	}

	public void detachView() {
		if (this.view != null) {
			this.view = null;
		}

		if (repository != null) {
			repository.release();
		}
	}
}

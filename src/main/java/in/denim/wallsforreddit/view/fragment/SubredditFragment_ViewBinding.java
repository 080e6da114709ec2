/*
 * Connects SubredditFragment's bound fields to the progress bar, list, swipe layout, error view
 * and error icon in its root view. Clicks on the retry button go to retry() through a debouncing
 * listener that drops rapid repeat clicks. unbind nulls those fields and removes the button's
 * listener, so the views no longer point back at the fragment.
 */
package in.denim.wallsforreddit.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.denim.wallsforreddit.R;

@SuppressWarnings("unchecked")
public class SubredditFragment_ViewBinding<T extends SubredditFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  private View retryButton;

  public SubredditFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.rvWallpaper = Utils.findRequiredViewAsType(source, R.id.rv_wallpaper, "field 'rvWallpaper'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", LinearLayout.class);
    target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'ivError'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'retry'");
    retryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progress = null;
    target.rvWallpaper = null;
    target.swipeRefresh = null;
    target.errorView = null;
    target.ivError = null;

    retryButton.setOnClickListener(null);
    retryButton = null;

    this.target = null;
  }
}

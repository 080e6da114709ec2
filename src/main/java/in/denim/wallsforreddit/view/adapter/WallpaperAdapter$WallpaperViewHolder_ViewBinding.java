/*
 * Binds a wallpaper view holder's ivWallpaper field to the R.id.iv_wallpaper view inside its item
 * view, failing if that view is absent, and nulls the field again on unbind.
 */
package in.denim.wallsforreddit.view.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.denim.wallsforreddit.R;

@SuppressWarnings("unchecked")
public class WallpaperAdapter$WallpaperViewHolder_ViewBinding<T extends WallpaperAdapter.WallpaperViewHolder> implements Unbinder {
  protected T target;

  public WallpaperAdapter$WallpaperViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper, "field 'ivWallpaper'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing works once: target becomes null below, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivWallpaper = null;

    this.target = null;
  }
}

/*
 * Wires the settings activity's toolbar field to the R.id.toolbar view in the given source and
 * clears it again on unbind; the lookup throws if the layout lacks that view.
 */
package in.denim.wallsforreddit.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.denim.wallsforreddit.R;

@SuppressWarnings("unchecked")
public class WallsArtSettings_ViewBinding<T extends WallsArtSettings> implements Unbinder {
  protected T target;

  public WallsArtSettings_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    this.target = null;
  }
}

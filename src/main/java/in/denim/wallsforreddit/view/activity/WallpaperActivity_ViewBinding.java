/*
 * Connects a WallpaperActivity to its layout for ButterKnife. The constructor looks up every bound
 * view under the source view and assigns it to the matching target field. It also attaches click
 * listeners that call save, set and share, and builds the two fixed-order TextView lists. unbind
 * reverses all of this, nulling the fields and removing the listeners, and may be called only
 * once.
 */
package in.denim.wallsforreddit.view.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.denim.wallsforreddit.R;

public class WallpaperActivity_ViewBinding<T extends WallpaperActivity> implements Unbinder {
    /**
     * Held so unbind can clear the target's fields; unbind sets it to null, which marks the
     * binding as cleared.
     */
    protected T target;

    /**
     * References to the three clickable views are kept so unbind can remove their listeners
     * without looking them up again.
     */
    private View saveView;
    private View setView;
    private View shareView;

    /**
     * target is final because the anonymous click listeners below call methods on it.
     */
    public WallpaperActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type, and the quoted
        // text names the field in that error message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper, "field 'ivWallpaper'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
        target.tvUps = Utils.findRequiredViewAsType(source, R.id.tv_ups, "field 'tvUps'", TextView.class);
        target.tvDowns = Utils.findRequiredViewAsType(source, R.id.tv_downs, "field 'tvDowns'", TextView.class);
        target.tvResolution = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'tvResolution'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
        target.credits = Utils.findRequiredViewAsType(source, R.id.credits, "field 'credits'", LinearLayout.class);
        target.controls = Utils.findRequiredViewAsType(source, R.id.controls, "field 'controls'", LinearLayout.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.activity_wallpaper, "field 'root'", CoordinatorLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'save'");
        saveView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap calls save only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.save();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_set, "method 'set'");
        setView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.set();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "method 'share'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.share();
            }
        });

        // The same three button views found above are looked up again for the list, in the order
        // save, set, share, and that order gives the index passed to the setter.
        target.buttons = Utils.listOf(new TextView[]{
                Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'buttons'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_set, "field 'buttons'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'buttons'", TextView.class)
        });
        // These list entries are the same views already bound to tvUps, tvDowns and tvResolution.
        target.moreInfo = Utils.listOf(new TextView[]{
                Utils.findRequiredViewAsType(source, R.id.tv_ups, "field 'moreInfo'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_downs, "field 'moreInfo'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'moreInfo'", TextView.class)
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target null and throws instead of touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.ivWallpaper = null;
        target.tvTitle = null;
        target.tvAuthor = null;
        target.tvUps = null;
        target.tvDowns = null;
        target.tvResolution = null;
        target.progressBar = null;
        target.credits = null;
        target.controls = null;
        target.root = null;
        target.buttons = null;
        target.moreInfo = null;

        // Listeners are removed so the views stop calling into an activity whose bindings were
        // cleared.
        saveView.setOnClickListener(null);
        saveView = null;
        setView.setOnClickListener(null);
        setView = null;
        shareView.setOnClickListener(null);
        shareView = null;

        this.target = null;
    }
}

/*
 * Feeds a list of wallpapers into a RecyclerView. Each row inflates an item with one image view
 * and uses Glide to load the wallpaper's link at the image quality read from shared preferences.
 * The placeholder is a random colour matching the light or dark theme. Tapping the image opens
 * WallpaperActivity with a transition. The list is empty until setWallpapers supplies data, and
 * the adapter also builds the grid or linear layout managers its host installs.
 */
package in.denim.wallsforreddit.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.denim.wallsforreddit.R;
import in.denim.wallsforreddit.model.reddit.Wallpaper;
import in.denim.wallsforreddit.utils.ColorUtils;
import in.denim.wallsforreddit.view.activity.WallpaperActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {

    /**
     * The activity is held weakly and dereferenced on each bind and click to read strings and
     * start the detail screen.
     */
    private WeakReference<? extends Activity> activityRef;
    private SharedPreferences prefs;
    private ArrayList<Wallpaper> wallpapers;

    public WallpaperAdapter(WeakReference<? extends Activity> activityRef){
        this.activityRef = activityRef;
        prefs = PreferenceManager.getDefaultSharedPreferences(activityRef.get());
    }

    /**
     * Replaces the list reference, which is shared with the caller rather than copied, then
     * redraws all rows.
     */
    public void setWallpapers(ArrayList<Wallpaper> wallpapers) {
        this.wallpapers = wallpapers;
        notifyDataSetChanged();
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wallpaper, parent, false);
        WallpaperViewHolder holder = new WallpaperViewHolder(view);
        // The listener is attached once per holder, not on each bind, so it has to look up the
        // current position when clicked.
        attachClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final WallpaperViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Preferences are read on every bind, so a changed image quality or theme applies to rows
        // as they are rebound.
        String imageSize = prefs.getString(activityRef.get().getString(R.string.key_image_quality), activityRef.get().getString(R.string.def_image_quality));
        String wallpaperLink = wallpapers.get(position).getWallpaperLink(imageSize);
        // Only a stored value of exactly "dark" gets dark placeholders; every other value gets
        // light ones.
        boolean darkTheme = prefs.getString(context.getString(R.string.key_base_theme),context.getString(R.string.def_theme))
                .equals("dark");
        Glide.with(holder.itemView.getContext())
                .load(wallpaperLink)
                .placeholder(new ColorDrawable(ColorUtils.randomPlaceholderColor(context, darkTheme)))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .into(holder.ivWallpaper);
    }

    @Override
    public int getItemCount() {
        // Zero rows until setWallpapers has been called.
        return wallpapers == null ? 0 : wallpapers.size();
    }

    private void attachClickListener(final WallpaperViewHolder holder){
        holder.ivWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the holder no longer maps to an item, e.g. one removed while a
                // layout is pending, so the click is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                WallpaperActivity.startWithTransition(activityRef.get(), wallpapers.get(position), holder.ivWallpaper);
            }
        });
    }

    public GridLayoutManager createGridLayoutManager(Context context){
        // Two columns, with the first item spanning both; five items lay out as [0], [1, 2], [3,
        // 4].
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return i == 0 ? 2 : 1;
            }
        });
        return gridLayoutManager;
    }

    public LinearLayoutManager createLinearLayoutManager(Context context){
        return new LinearLayoutManager(context);
    }

    class WallpaperViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_wallpaper) ImageView ivWallpaper;

        WallpaperViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}

/*
 * Shows one wallpaper passed in the launch intent: its details are filled in, the image is loaded
 * through Glide at the quality chosen in settings, and a palette taken from the loaded bitmap
 * recolors the status bar, background and texts. Save and set both download the highest-quality
 * image through DownloadPresenter, which reports back through the DownloadCallback methods here.
 * The setPending flag tells onDownloaded whether to keep the file as a saved picture or to apply
 * it as the wallpaper and delete it. Share sends only the post link as text.
 */
package in.denim.wallsforreddit.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;

import in.denim.wallsforreddit.PermissionHelper;
import in.denim.wallsforreddit.R;
import in.denim.wallsforreddit.model.reddit.Wallpaper;
import in.denim.wallsforreddit.presenter.DownloadPresenter;
import in.denim.wallsforreddit.utils.ColorUtils;
import in.denim.wallsforreddit.utils.StorageUtils;
import in.denim.wallsforreddit.view.DownloadCallback;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

public class WallpaperActivity extends AppCompatActivity implements DownloadCallback {

    @BindView(R.id.activity_wallpaper) CoordinatorLayout root;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.iv_wallpaper) ImageView ivWallpaper;

    // Details
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_author) TextView tvAuthor;
    @BindView(R.id.tv_ups) TextView tvUps;
    @BindView(R.id.tv_downs) TextView tvDowns;
    @BindView(R.id.tv_resolution) TextView tvResolution;

    @BindView(R.id.progress) ProgressBar progressBar;

    @BindView(R.id.controls) LinearLayout controls;
    @BindView(R.id.credits) LinearLayout credits;

    @BindViews({ R.id.tv_save, R.id.tv_set, R.id.tv_share }) List<TextView> buttons;
    @BindViews({ R.id.tv_ups, R.id.tv_downs, R.id.tv_resolution }) List<TextView> moreInfo;

    /**
     * True from a set() tap until the next onDownloaded or onDownloadFailed, and both of those
     * reset it.
     */
    private boolean setPending;
    private Wallpaper wallpaper;
    private SharedPreferences preferences;
    private DownloadPresenter presenter;

    public static void startWithTransition(Activity activity, Wallpaper wallpaper, View imageView) {
        Intent intent = new Intent(activity, WallpaperActivity.class);
        // The extra key must match the one onCreate reads back; the image view's own transition
        // name is used as the shared-element name for the animation into this screen.
        intent.putExtra("in.denim.wallsforreddit.view.activity.WALLPAPER", wallpaper);
        ActivityOptions options =
                ActivityOptions.makeSceneTransitionAnimation(activity, imageView,
                        imageView.getTransitionName());
        activity.startActivity(intent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        ButterKnife.bind(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }

        // The activity depends on this extra: without it, wallpaper is null and the next line
        // throws, so the activity is meant to be started through startWithTransition.
        wallpaper = getIntent().getParcelableExtra("in.denim.wallsforreddit.view.activity.WALLPAPER");
        Timber.d(wallpaper.toString());
        presenter = new DownloadPresenter();
        // The presenter is attached before any button can be tapped, and it is detached again in
        // onDestroy.
        presenter.attachView(this);

        populateViews();
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where onCreate stopped before the presenter was created.
        if (presenter != null)
            presenter.detachView();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Finishing after the transition plays the shared-element animation in reverse, back
            // to the view that launched the screen.
            finishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onDownloadStarted() {
        progressBar.setVisibility(View.VISIBLE);
        // The bar stays indeterminate until the first onProgress call reports a total.
        progressBar.setIndeterminate(true);
    }

    @Override public void onProgress(int progress, int total) {
        Timber.d("Progress: %d, Total: %d", progress, total);
        progressBar.setIndeterminate(false);
        // Max is set to the total so progress is drawn as a fraction; for example, 512 of 2048
        // fills a quarter of the bar.
        progressBar.setMax(total);
        progressBar.setProgress(progress);
    }

    @Override public void onDownloaded(String path) {
        Timber.d("Download complete. Filepath: %s", path);
        if (setPending) {
            setPending = false;
            // The flag is cleared first so that a later save download is not treated as a set. The
            // cached file is deleted only when setting succeeded; on failure no message is shown
            // and the file stays in place.
            if (setAsWallpaper(path)) {
                Snackbar.make(toolbar, R.string.wallpaper_set_success, Snackbar.LENGTH_SHORT)
                        .show();
                StorageUtils.deleteFile(path);
            }
        } else {
            // A plain save keeps the file at the path it was downloaded to.
            Snackbar.make(toolbar, R.string.wallpaper_save_success, Snackbar.LENGTH_SHORT)
                    .show();
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override public void onDownloadFailed(String path) {
        Timber.d("Download failed");
        setPending = false;
        progressBar.setVisibility(View.GONE);
        // The pending set is dropped, and the failed download's path is handed to deleteFile.
        StorageUtils.deleteFile(path);
    }

    @Override public Context getContext() {
        return this;
    }

    @OnClick(R.id.tv_save) void save() {
        // The download starts only when the helper returns true; otherwise this tap does nothing
        // further.
        if (PermissionHelper.requestPermissionIfNeeded(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            presenter.startDownload(wallpaper.getHighestQuality(), StorageUtils.newPicturePath());
        }
    }

    @OnClick(R.id.tv_set) void set() {
        if (PermissionHelper.requestPermissionIfNeeded(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Set downloads to the cache path rather than a new picture path, so the file can be
            // deleted once it has become the wallpaper.
            presenter.startDownload(wallpaper.getHighestQuality(), StorageUtils.cachePicturePath(this));
            setPending = true;
        }
    }

    @OnClick(R.id.tv_share) void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Only the post link is shared, as plain text, not the image file.
        intent.putExtra(Intent.EXTRA_TEXT, wallpaper.getPostLink());
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * Returns true only when the file decodes and setBitmap completes; any IOException is logged
     * with the failure message and becomes false.
     */
    private boolean setAsWallpaper(String path) {
        boolean success = false;
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        try {
            // A file that can't be decoded yields a null bitmap, which fails like a write.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                throw new IOException("Not an image: " + path);
            }
            wallpaperManager.setBitmap(bitmap);
            success = true;
        } catch (IOException e) {
            Timber.e(e, getString(R.string.wallpaper_set_failed));
        }
        return success;
    }

    private void populateViews() {
        // The title is parsed as HTML, so entities and markup in it are rendered rather than shown
        // raw.
        tvTitle.setText(Html.fromHtml(wallpaper.title));
        tvAuthor.setText(wallpaper.author);
        tvUps.setText(String.valueOf(wallpaper.ups));
        tvDowns.setText(String.valueOf(wallpaper.downs));
        tvResolution.setText(wallpaper.getResolution());

        // The image URL follows the stored quality setting, with the resource default as fallback.
        // SOURCE caching keeps the original downloaded data on disk. A bitmap target is used so
        // the same bitmap feeds both the image view and the palette.
        Glide.with(this)
                .load(wallpaper.getWallpaperLink(preferences.getString(
                        getString(R.string.key_image_quality), getString(R.string.def_image_quality))))
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ivWallpaper.setImageBitmap(resource);
                        applyPalette(resource);
                    }
                });
    }

    private void applyPalette(Bitmap bitmap) {
        // Palette extraction runs asynchronously with at most 8 colors. The listener takes the
        // first swatch found in the order dark vibrant, vibrant, dark muted; if none exists, the
        // screen keeps its current colors.
        Palette.from(bitmap)
                .addTarget(Target.DARK_VIBRANT)
                .addTarget(Target.VIBRANT)
                .addTarget(Target.DARK_MUTED)
                .maximumColorCount(8)
                .generate(new Palette.PaletteAsyncListener() {
                    @Override public void onGenerated(Palette palette) {
                        Palette.Swatch swatch;
                        if ((swatch = palette.getSwatchForTarget(Target.DARK_VIBRANT)) != null)
                            applySwatch(swatch);
                        else if ((swatch = palette.getSwatchForTarget(Target.VIBRANT)) != null)
                            applySwatch(swatch);
                        else if ((swatch = palette.getSwatchForTarget(Target.DARK_MUTED)) != null)
                            applySwatch(swatch);
                    }
                });
    }

    private void applySwatch(Palette.Swatch swatch) {
        getWindow().setStatusBarColor(swatch.getRgb());
        credits.setBackgroundColor(swatch.getRgb());
        tvTitle.setTextColor(swatch.getTitleTextColor());
        tvAuthor.setTextColor(swatch.getTitleTextColor());
        // The root background comes from ColorUtils.lighten applied to the swatch color with 0.05,
        // while the credits bar uses the swatch color unchanged.
        root.setBackgroundColor(ColorUtils.lighten(swatch.getRgb(), 0.05f));
        // Action buttons get the swatch's title text color and the detail texts get its body text
        // color, both through colorSetter so their icons match the text.
        ButterKnife.apply(buttons, colorSetter, swatch.getTitleTextColor());
        ButterKnife.apply(moreInfo, colorSetter, swatch.getBodyTextColor());
    }

    /**
     * Shared by both apply calls; the index argument is passed along but not used.
     */
    static ButterKnife.Setter<TextView, Integer> colorSetter = new ButterKnife.Setter<TextView, Integer>() {
        @Override public void set(TextView view, Integer value, int index) {
            applyTint(view, value, index);
        }

        public void applyTint(TextView tv, Integer color, int index) {
            tv.setTextColor(color);
            // getCompoundDrawables returns the left, top, right and bottom drawables, and sides
            // without one are null and skipped. SRC_IN replaces each drawable's color with the
            // tint while keeping its shape from the alpha channel.
            Drawable[] drawables = tv.getCompoundDrawables();
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i] != null)
                    drawables[i].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    };
}

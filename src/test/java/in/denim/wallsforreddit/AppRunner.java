package in.denim.wallsforreddit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.View;

import in.denim.wallsforreddit.model.WallpaperCache;

import in.denim.wallsforreddit.view.activity.MainActivity;
import in.denim.wallsforreddit.view.activity.WallpaperActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.RedditServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the reddit stand-in once and points the app at it; runs the main looper
 * while background work (loads, downloads, Glide) goes on.
 */
public final class AppRunner {

    /**
     * Shared by every test in the JVM, so the server starts at most once.
     */
    private static String redditUrl;

    /**
     * The property is set on every call, because tests overwrite it with an unreachable address.
     */
    public static synchronized String startReddit() throws Exception {
        if (redditUrl == null) {
            redditUrl = RedditServer.start();
        }
        System.setProperty("reddit.url", redditUrl);
        return redditUrl;
    }

    /**
     * Starts the launcher activity, as in a new process (no cached listings), and waits until its
     * first tab shows its wallpapers.
     */
    public static MainActivity launch() throws Exception {
        startReddit();
        // The private cache is emptied by reflection, so each launch loads listings afresh.
        Field cache = WallpaperCache.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((LruCache<?, ?>) cache.get(WallpaperCache.getInstance())).evictAll();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns on a failed load too, once the error view shows.
        idleUntil(() -> list(activity).getAdapter().getItemCount() > 0
                || activity.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        return activity;
    }

    public static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.rv_wallpaper);
    }

    /** Taps the first wallpaper of the list and opens the screen it starts. */
    public static WallpaperActivity openFirstWallpaper() throws Exception {
        MainActivity main = launch();
        click(list(main).getChildAt(0));
        // The click only records the intent; the next screen is built from it here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
    }

    /**
     * Clicks a view and idles, so ButterKnife's debouncing listener takes the next click (it
     * re-enables clicks from a post to the main looper).
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline, because looper time is advanced separately below.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // the clock moves on too, so delayed work (animations, snackbar timeouts) runs
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Gives background threads real time between idles.
            Thread.sleep(20);
        }
    }
}

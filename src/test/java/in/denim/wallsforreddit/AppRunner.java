package in.denim.wallsforreddit;

import android.os.Looper;

import java.util.concurrent.Callable;

import standin.RedditServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the reddit stand-in once and points the app at it; runs the main looper
 * while background work (loads, downloads, Glide) goes on.
 */
public final class AppRunner {

    private static String redditUrl;

    public static synchronized String startReddit() throws Exception {
        if (redditUrl == null) {
            redditUrl = RedditServer.start();
        }
        System.setProperty("reddit.url", redditUrl);
        return redditUrl;
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}

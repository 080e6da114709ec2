/*
 * Drives WallpaperJobService the way the scheduler would, by building it with Robolectric and
 * calling onStartJob with null parameters. Each test then waits through AppRunner.idleUntil until
 * the service's shadow reports the job finished. Outcomes are read from the shadow
 * WallpaperManager's system bitmap, the reschedule flag, the cache directories and the latest
 * toast.
 */
package in.denim.wallsforreddit;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import in.denim.wallsforreddit.view.WallpaperJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs of the periodic job, started as JobScheduler starts them. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperJobTest {

    @Test
    public void aRunSetsAWallpaperFromTheDefaultSubreddit() throws Exception {
        AppRunner.startReddit();
        final WallpaperJobService service = Robolectric.buildService(WallpaperJobService.class).create().get();
        // true means the work goes on asynchronously and jobFinished comes later, which the wait
        // below watches for.
        assertTrue(service.onStartJob(null));
        AppRunner.idleUntil(() -> shadowOf(service).getIsJobFinished());
        Bitmap set = shadowOf(WallpaperManager.getInstance(service)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // one of Art's posts that are not over_18, at full size
        assertTrue(Arrays.asList(1920, 1600, 2048).contains(set.getWidth()));
        // A successful run must not ask the scheduler to retry.
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void aFailedLoadEndsTheRunWithNoFileLeft() throws Exception {
        // This test sets the reddit.url system property to a loopback address on port 1 so that
        // the load fails.
        System.setProperty("reddit.url", "http://127.0.0.1:1");
        final WallpaperJobService service = Robolectric.buildService(WallpaperJobService.class).create().get();
        service.onStartJob(null);
        AppRunner.idleUntil(() -> shadowOf(service).getIsJobFinished());
        assertNull(shadowOf(WallpaperManager.getInstance(service)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The external cache must be empty, so a partial download may not be left behind.
        assertEquals(0, service.getExternalCacheDir().list().length);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSubredditWithNoWallpapersOrADownloadThatIsNoImageEndsTheRunWithoutSetting() throws Exception {
        AppRunner.startReddit();
        // commit() writes synchronously, so the service built next reads this subreddit set rather
        // than the default one.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("key_subreddit", Collections.singleton("Wallpapers")).commit();
        final WallpaperJobService service = Robolectric.buildService(WallpaperJobService.class).create().get();
        service.onStartJob(null);
        AppRunner.idleUntil(() -> shadowOf(service).getIsJobFinished());
        assertEquals("Wallpapers not loaded", ShadowToast.getTextOfLatestToast());

        File download = new File(service.getCacheDir(), "download.png");
        // The file has a .png name but holds markup, so decoding it fails.
        Files.write(download.toPath(), "<html>".getBytes());
        WallpaperJobService next = Robolectric.buildService(WallpaperJobService.class).create().get();
        // onDownloaded is called directly on a fresh service, skipping the fetch, to test only the
        // set-wallpaper step.
        next.onDownloaded(download.getPath());
        assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(next).getIsJobFinished());
        assertNull(shadowOf(WallpaperManager.getInstance(service)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}

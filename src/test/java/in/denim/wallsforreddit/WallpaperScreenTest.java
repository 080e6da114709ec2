/*
 * Robolectric tests of the wallpaper detail screen: its text, image and palette colour, and its
 * save, set and share actions. Most tests open the first wallpaper through
 * AppRunner.openFirstWallpaper; others build WallpaperActivity from a Wallpaper that Gson parses
 * from JSON and pass it as an extra. Results are checked through the files in the public Pictures
 * folder, the shadow WallpaperManager, recorded intents and permission requests, and shows, which
 * searches the view tree for a message.
 */
package in.denim.wallsforreddit;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import in.denim.wallsforreddit.model.reddit.Wallpaper;
import in.denim.wallsforreddit.view.activity.WallpaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperScreenTest {

    private static File saved() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Walls for Reddit");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shows(View view, String text) {
        // The search is depth-first and needs an exact text match; it stops at the first TextView
        // that matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static int fileCount(File dir) {
        // The folder may not exist before the first save, so a missing folder counts as zero
        // files.
        return dir.exists() ? dir.list().length : 0;
    }

    private static WallpaperActivity openWithStorage() throws Exception {
        // Granting the storage permission app-wide before opening lets save and set go ahead
        // without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppRunner.openFirstWallpaper();
    }

    @Test
    public void openingAWallpaperShowsItsDetailsImageAndColours() throws Exception {
        WallpaperActivity activity = AppRunner.openFirstWallpaper();
        assertEquals("Blue hour, watercolour", text(activity, R.id.tv_title));
        assertEquals("aquarelle", text(activity, R.id.tv_author));
        assertEquals("980", text(activity, R.id.tv_ups));
        assertEquals("4", text(activity, R.id.tv_downs));
        // The resolution comes from the post's source image, not from the smaller preview that
        // gets loaded.
        assertEquals("1600 X 1200", text(activity, R.id.tv_resolution));
        // medium quality by default: the second largest resolution
        final ImageView image = (ImageView) activity.findViewById(R.id.iv_wallpaper);
        AppRunner.idleUntil(() -> image.getDrawable() != null);
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        final View credits = activity.findViewById(R.id.credits);
        AppRunner.idleUntil(() -> credits.getBackground() instanceof ColorDrawable);
        int swatch = ((ColorDrawable) credits.getBackground()).getColor();
        // The test only bounds the swatch to strongly blue with little red, not an exact value.
        // The status bar must then match it.
        assertTrue(Color.blue(swatch) > 0xB0 && Color.red(swatch) < 0x30);
        assertEquals(swatch, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void saveAsksForStorageFirstThenDownloadsThePicture() throws Exception {
        final WallpaperActivity activity = AppRunner.openFirstWallpaper();
        AppRunner.click(activity.findViewById(R.id.tv_save));
        // Without the permission, the first click only requests it and saves nothing.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, fileCount(saved()));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner.click(activity.findViewById(R.id.tv_save));
        AppRunner.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Wallpaper saved"));
        assertEquals(1, fileCount(saved()));
        // The value returned by AppRunner.startReddit serves as the base URL, and the saved file
        // must match the served bytes exactly.
        try (InputStream served = new URL(AppRunner.startReddit() + "/img/art2.png").openStream()) {
            assertArrayEquals(readAll(served), Files.readAllBytes(saved().listFiles()[0].toPath()));
        }
    }

    @Test
    public void aFailedDownloadRemovesItsFile() throws Exception {
        // The source points at /img/gone.png on that server, and both resolutions carry the url
        // "x".
        String json = "{\"title\":\"Gone\",\"author\":\"nobody\",\"permalink\":\"/r/Art/comments/gone/\",\"preview\":{\"images\":"
                + "[{\"source\":{\"url\":\"" + AppRunner.startReddit() + "/img/gone.png\",\"width\":800,\"height\":600},"
                + "\"resolutions\":[{\"url\":\"x\",\"width\":108,\"height\":81},{\"url\":\"x\",\"width\":320,\"height\":240}]}]}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperActivity.class)
                .putExtra("in.denim.wallsforreddit.view.activity.WALLPAPER", new Gson().fromJson(json, Wallpaper.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
        AppRunner.click(activity.findViewById(R.id.tv_save));
        // The progress view turning GONE marks the end of the save attempt; no file and no success
        // message may remain.
        AppRunner.idleUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(0, fileCount(saved()));
        assertFalse(shows(activity.getWindow().getDecorView(), "Wallpaper saved"));
    }

    @Test
    public void aPostWithOneResolutionOpensWithUnescapedLinksAndKeepsItsNsfwFlag() throws Exception {
        String link = AppRunner.startReddit() + "/img/art2.png?width=";
        // The JSON holds &amp; as HTML-escaped links do. getHighestQuality must return the source
        // link with &amp; turned back into &.
        Wallpaper wallpaper = new Gson().fromJson("{\"title\":\"One\",\"over_18\":true,\"preview\":{\"images\":[{\"source\":{\"url\":\""
                + link + "1600&amp;s=1\"},\"resolutions\":[{\"url\":\"" + link + "108&amp;s=2\"}]}]}}", Wallpaper.class);
        assertEquals(link + "1600&s=1", wallpaper.getHighestQuality());
        Parcel parcel = Parcel.obtain();
        wallpaper.writeToParcel(parcel, 0);
        // The position is rewound to 0 so createFromParcel reads from the start of what
        // writeToParcel wrote; the over_18 flag must survive the round trip.
        parcel.setDataPosition(0);
        assertTrue(Wallpaper.CREATOR.createFromParcel(parcel).isNSFWImage());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperActivity.class)
                .putExtra("in.denim.wallsforreddit.view.activity.WALLPAPER", wallpaper);
        final ImageView image = (ImageView) Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get()
                .findViewById(R.id.iv_wallpaper);
        AppRunner.idleUntil(() -> image.getDrawable() != null);
        // With only one resolution, the 108-wide preview is the one loaded, even though the
        // default quality is medium.
        assertEquals(108, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void setAsWallpaperSetsTheDownloadAndRemovesTheCacheFile() throws Exception {
        final WallpaperActivity activity = openWithStorage();
        AppRunner.click(activity.findViewById(R.id.tv_set));
        AppRunner.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Wallpaper set"));
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(1600, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertEquals(0, activity.getExternalCacheDir().list().length);
    }

    @Test
    public void shareSendsThePostLink() throws Exception {
        WallpaperActivity activity = AppRunner.openFirstWallpaper();
        AppRunner.click(activity.findViewById(R.id.tv_share));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The shared text must be the site address with the post's permalink appended, exactly as
        // asserted.
        assertEquals("https://reddit.com//r/Art/comments/art2/", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads chunks of up to 4096 bytes until read returns -1, writing only the n bytes each
        // call filled.
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

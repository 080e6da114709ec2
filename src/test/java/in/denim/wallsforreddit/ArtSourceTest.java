/*
 * Robolectric tests for the Muzei art source and its settings screen. The source tests unlock pro
 * and rerun Application.onCreate so that the app start enables the source. They then drive it
 * through MuzeiExample and check the published artwork and the alarm set for the next update,
 * including when the load fails or the subreddit has no wallpapers. The settings tests open
 * WallsArtSettings and check the list preference summaries and the subreddit picker dialog.
 */
package in.denim.wallsforreddit;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.ListView;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.google.android.apps.muzei.api.Artwork;

import in.denim.wallsforreddit.utils.ProUnlock;
import in.denim.wallsforreddit.view.activity.WallsArtSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArtSourceTest {

    /** Unlocks pro, then starts the app again, as the next app start would. */
    private static void unlockAndRestart() {
        Application app = RuntimeEnvironment.getApplication();
        // Only this code unlocks pro, as ProTest shows. onCreate is rerun afterwards because the
        // app start is what enables the art source.
        ProUnlock.unlockPro(app, "apple_is_not_orange");
        app.onCreate();
        // Pins the source to EarthPorn with a three-hour refresh. commit writes synchronously, so
        // the source reads these values when it runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putStringSet("key_art_subreddit", Collections.singleton("EarthPorn"))
                .putString("key_art_refresh_duration", "three_hour").commit();
    }

    private static void assertNextUpdateAfterThreeHours(long before) throws Exception {
        // The upper bound allows ten seconds between recording before and the source setting its
        // alarm. For example, with before at T, an alarm at T + 3 h + 2 s passes.
        long delay = MuzeiExample.nextUpdate() - before;
        assertTrue(delay >= 3 * DateUtils.HOUR_IN_MILLIS && delay < 3 * DateUtils.HOUR_IN_MILLIS + 10_000);
    }

    @Test
    public void whileProIsLockedMuzeiFindsNoSource() throws Exception {
        // With pro locked the art source component is disabled, so the service query finds nothing
        // and run returns null.
        assertNull(MuzeiExample.run());
    }

    @Test
    public void anUpdatePublishesAWallpaperOfTheChosenSubredditAndSchedulesTheNext() throws Exception {
        unlockAndRestart();
        long before = System.currentTimeMillis();
        Artwork artwork = MuzeiExample.run();
        // The last segment of the image URI, minus .png, is the post id. It must be one of earth1
        // to earth3, and the view link and byline must belong to that same post.
        String id = artwork.getImageUri().getLastPathSegment().replace(".png", "");
        assertTrue(id.matches("earth[123]"));
        assertEquals("https://reddit.com//r/EarthPorn/comments/" + id + "/", artwork.getViewIntent().getDataString());
        assertEquals(id.equals("earth1") ? "hiker" : id.equals("earth2") ? "nomad" : "lavaman", artwork.getByline());
        assertNextUpdateAfterThreeHours(before);
    }

    @Test
    public void aFailedLoadStillSchedulesTheNextUpdate() throws Exception {
        unlockAndRestart();
        AppRunner.startReddit();
        // startReddit above sets reddit.url, so the property is overwritten afterwards with an
        // unreachable local port to make the load fail.
        System.setProperty("reddit.url", "http://127.0.0.1:1");
        long before = System.currentTimeMillis();
        assertTrue(MuzeiExample.askForNextArtwork());
        assertNextUpdateAfterThreeHours(before);
    }

    @Test
    public void aSubredditWithNoWallpapersStillSchedulesTheNextUpdate() throws Exception {
        unlockAndRestart();
        AppRunner.startReddit();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("key_art_subreddit", Collections.singleton("Wallpapers")).commit();
        long before = System.currentTimeMillis();
        assertTrue(MuzeiExample.askForNextArtwork());
        assertNextUpdateAfterThreeHours(before);
    }

    private static Preference find(WallsArtSettings activity, int key) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.walls_art_container);
        return fragment.getPreferenceScreen().findPreference(activity.getString(key));
    }

    @Test
    public void settingsShowTheDurationAndSortSummaries() {
        WallsArtSettings activity = Robolectric.setupActivity(WallsArtSettings.class);
        ListPreference duration = (ListPreference) find(activity, R.string.key_art_refresh_duration);
        ListPreference sort = (ListPreference) find(activity, R.string.key_art_sort);
        // Defaults before any choice: a one-day refresh and the hot sort.
        assertEquals("1 day", duration.getSummary());
        assertEquals("Hot", sort.getSummary());
        SettingsTest.choose(duration, "thirty_min");
        SettingsTest.choose(sort, "new");
        assertEquals("30 minutes", duration.getSummary());
        assertEquals("New", sort.getSummary());
    }

    @Test
    public void subredditPickerSavesOnOkOnly() throws Exception {
        WallsArtSettings activity = Robolectric.setupActivity(WallsArtSettings.class);
        Preference subreddits = find(activity, R.string.key_art_subreddit);
        assertEquals("Art", subreddits.getSummary());
        // Cancel runs first and must leave the saved set unchanged, so the second pass sees the
        // same checks. OK then saves Art together with EarthPorn.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            subreddits.performClick();
            AppRunner.idleUntil(() -> true);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = dialog.getListView();
            // Sixteen entries, matching the stored subreddits, with Art first and EarthPorn
            // second; only the default Art is checked.
            assertEquals(16, list.getCount());
            assertEquals("EarthPorn", list.getItemAtPosition(1).toString());
            assertTrue(list.isItemChecked(0));
            assertFalse(list.isItemChecked(1));
            list.performItemClick(list.getChildAt(1), 1, 1);
            dialog.getButton(button).performClick();
            AppRunner.idleUntil(() -> true);
        }
        assertEquals(new HashSet<>(Arrays.asList("Art", "EarthPorn")), PreferenceManager
                .getDefaultSharedPreferences(activity).getStringSet("key_art_subreddit", null));
        // The summary joins the members of the set, whose order a HashSet does not fix, so both
        // orders are accepted.
        assertTrue(subreddits.getSummary().toString().matches("Art, EarthPorn|EarthPorn, Art"));
    }
}

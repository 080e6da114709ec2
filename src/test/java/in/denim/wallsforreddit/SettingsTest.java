/*
 * Robolectric tests of the settings screen. Each test reaches it through openSettings, which
 * launches the main screen through AppRunner, clicks its settings menu item and builds the
 * SettingsActivity from the intent that click started. Preferences are looked up by key in the
 * fragment inside settings_container. choose imitates a pick in a list dialog by running the
 * change listener before storing the value, so the listener's side effects happen as they would
 * for a user, such as recreating the screen or scheduling a job. Theme and colour changes replace
 * the activity, so current() fetches the resumed instance afterwards instead of keeping the old
 * reference.
 */
package in.denim.wallsforreddit;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v14.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.widget.ImageView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import in.denim.wallsforreddit.view.activity.MainActivity;
import in.denim.wallsforreddit.view.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens Settings from the launcher's menu item, as a user does. */
    static SettingsActivity openSettings() throws Exception {
        MainActivity main = AppRunner.launch();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Robolectric records the started intent but does not launch it, so the next line builds
        // the activity from it and setup() drives it through create, start and resume.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** The settings screen now shown; a recreate replaces the instance. */
    private static SettingsActivity current() throws Exception {
        AppRunner.idleUntil(() -> true);
        // Only RESUMED activities are scanned, so an instance that a recreate has replaced is
        // skipped; if no settings screen is resumed, the AssertionError fails the test.
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (activity instanceof SettingsActivity) return (SettingsActivity) activity;
        }
        throw new AssertionError("no settings screen");
    }

    static Preference find(Activity activity, int key) {
        // The cast requires settings_container to hold a support-v14 PreferenceFragment.
        // findPreference matches on the key text, so the resource id is resolved to its string
        // first; an unknown key yields null and the caller then fails.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_container);
        return fragment.getPreferenceScreen().findPreference(activity.getString(key));
    }

    /** What the list dialog does when an entry is chosen. */
    static void choose(ListPreference preference, String value) {
        // If the listener returns false, the value is not stored, just as the list dialog would
        // leave it.
        if (preference.callChangeListener(value)) preference.setValue(value);
    }

    private static boolean night(Activity activity) {
        // uiMode packs several fields, so the night bits are masked out before comparing with
        // UI_MODE_NIGHT_YES.
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    @Test
    public void baseThemeRecreatesTheScreenDarkOrLight() throws Exception {
        SettingsActivity activity = openSettings();
        assertEquals("Light", find(activity, R.string.key_base_theme).getSummary());
        // Picking "dark" makes the listener recreate the screen, so activity is stale from here on
        // and later lookups go through current().
        choose((ListPreference) find(activity, R.string.key_base_theme), "dark");
        SettingsActivity dark = current();
        // A different instance proves the theme took effect through a recreate rather than a
        // change in place.
        assertNotSame(activity, dark);
        assertTrue(night(dark));
        assertEquals("Dark", find(dark, R.string.key_base_theme).getSummary());

        choose((ListPreference) find(dark, R.string.key_base_theme), "light");
        SettingsActivity light = current();
        assertTrue(!night(light));
        assertEquals("Light", find(light, R.string.key_base_theme).getSummary());
    }

    @Test
    public void primaryColourRecreatesTheScreenWithTheToolbarInIt() throws Exception {
        SettingsActivity activity = openSettings();
        find(activity, R.string.key_primary_color).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Red", dialog.getListView().getAdapter().getItem(1).toString());
        // Position 1 is the entry the previous line checked reads "Red". The click runs the
        // picker's listener, which stores the colour and recreates the screen.
        dialog.getListView().performItemClick(null, 1, 1);
        SettingsActivity recreated = current();
        assertNotSame(activity, recreated);
        // The new instance's toolbar must carry the chosen colour as a plain ColorDrawable
        // background.
        assertEquals(Color.rgb(0xF4, 0x43, 0x36), ((ColorDrawable) recreated.findViewById(R.id.toolbar).getBackground()).getColor());
    }

    @Test
    public void imageQualityShowsInTheSummaryAndInTheLoadedImage() throws Exception {
        SettingsActivity activity = openSettings();
        ListPreference quality = (ListPreference) find(activity, R.string.key_image_quality);
        assertEquals("Medium", quality.getSummary());
        choose(quality, "high");
        assertEquals("High", quality.getSummary());

        final ImageView image = (ImageView) AppRunner.openFirstWallpaper().findViewById(R.id.iv_wallpaper);
        AppRunner.idleUntil(() -> image.getDrawable() != null);
        // With quality set to high, the loaded image is 640 wide, while WallpaperScreenTest
        // expects 320 at the default medium.
        assertEquals(640, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void hideNsfwOffShowsOver18PostsOnTheNextLoad() throws Exception {
        // The click flips the stored setting. The fresh launch on the next line reads it, and its
        // list is expected to hold four posts, over_18 ones included.
        find(openSettings(), R.string.key_hide_images).performClick();
        assertEquals(4, AppRunner.list(AppRunner.launch()).getAdapter().getItemCount());
    }

    @Test
    public void authorLinksOpenTheirAddresses() throws Exception {
        SettingsActivity activity = openSettings();
        find(activity, R.string.key_author).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String[] expected = {"https://plus.google.com/+ExampleAuthor", "https://www.twitter.com/example_author",
                "https://www.reddit.com/user/example_author"};
        int[] links = {R.id.author_google_plus, R.id.author_twitter, R.id.author_reddit};
        // getNextStartedActivity removes each intent as it returns it, so the i-th recorded intent
        // belongs to the i-th link clicked.
        for (int i = 0; i < links.length; i++) {
            dialog.findViewById(links[i]).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(expected[i], view.getDataString());
        }
    }

    @Test
    public void changeWallpaperSchedulesOrCancelsTheJob() throws Exception {
        SettingsActivity activity = openSettings();
        ListPreference interval = (ListPreference) find(activity, R.string.key_auto_wallpaper);
        assertEquals("Off", interval.getSummary());
        // Entry values are intervals in milliseconds, as a string; "3600000" is the one whose
        // summary reads "1 hour".
        choose(interval, "3600000");
        assertEquals("1 hour", interval.getSummary());
        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        // The job must use this fixed id, its interval must equal the chosen value, and it must be
        // persisted so it survives a reboot.
        assertEquals(153343, jobs.get(0).getId());
        assertEquals(3600000, jobs.get(0).getIntervalMillis());
        assertTrue(jobs.get(0).isPersisted());

        // The value "0" maps to "Off", and choosing it must cancel the job, leaving none pending.
        choose(interval, "0");
        assertEquals("Off", interval.getSummary());
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }
}

/*
 * Hosts the app's settings screen: the activity sets up a toolbar with an up arrow and, on first
 * creation only, places SettingsFragment into its container. The fragment loads the preference
 * hierarchy, reads the stored values to fill in summaries, then attaches listeners. These
 * listeners keep summaries current, schedule or cancel the periodic wallpaper job, switch the
 * light or dark base theme and recreate the activity when colors change. Its author entry opens a
 * dialog whose three links are routed back to the fragment's onClick, which opens the matching
 * page with a view intent.
 */
package in.denim.wallsforreddit.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v14.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.denim.wallsforreddit.R;
import in.denim.wallsforreddit.view.WallpaperJobService;

import org.polaric.colorful.ColorPickerPreference;
import org.polaric.colorful.Colorful;
import org.polaric.colorful.ColorfulActivity;

public class SettingsActivity extends ColorfulActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Starts the settings screen from the given context with a plain explicit intent and no
     * extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.settings);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A non-null bundle means the activity is being recreated, and the fragment manager
        // restores the fragment that was already added, so adding another here would stack a
        // second copy in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen, but the item is still passed on to the superclass and
        // its result is returned.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment implements View.OnClickListener {
        /**
         * Set in onCreatePreferences, which the preference fragment runs during its own creation,
         * before onCreateView reads stored values from it.
         */
        private SharedPreferences sharedPreferences;
        ListPreference baseThemePreference, imageQualityPreference;
        ListPreference autoWallpaperPreference;
        ColorPickerPreference primaryColorPreference, accentColorPreference;
        Preference authorPreference;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.preferences);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The screen was already inflated in onCreatePreferences; each key must exist in the
            // XML with the cast type, or the cast fails or a later call on a null preference
            // throws.
            baseThemePreference = (ListPreference) getPreferenceScreen().findPreference(
                    getString(R.string.key_base_theme));
            primaryColorPreference = (ColorPickerPreference) getPreferenceScreen().findPreference(
                    getString(R.string.key_primary_color));
            accentColorPreference = (ColorPickerPreference) getPreferenceScreen().findPreference(
                    getString(R.string.key_accent_color));
            imageQualityPreference = (ListPreference) getPreferenceScreen().findPreference(
                    getString(R.string.key_image_quality));
            authorPreference = getPreferenceScreen().findPreference(getString(R.string.key_author));
            autoWallpaperPreference = (ListPreference) getPreferenceScreen().findPreference(
                    getString(R.string.key_auto_wallpaper));

            // Summaries are filled from the stored values, falling back to the resource defaults
            // when nothing has been saved yet, and this happens before the listeners are attached.
            setThemeSummary(sharedPreferences.getString(getString(R.string.key_base_theme), getString(R.string.def_theme)));
            setImageQualitySummary(sharedPreferences.getString(getString(R.string.key_image_quality), getString(R.string.def_image_quality)));
            setAutoWallpaperSummary(sharedPreferences.getString(getString(R.string.key_auto_wallpaper), getString(R.string.def_auto_wallpaper)));
            setupListeners();
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        /**
         * Only the exact value "high" shows the high label; every other value, including an
         * unknown one, shows medium.
         */
        private void setImageQualitySummary(String value) {
            switch (value) {
                case "high":
                    imageQualityPreference.setSummary(getString(R.string.high));
                    break;
                default:
                    imageQualityPreference.setSummary(getString(R.string.medium));
                    break;
            }
        }

        private void setAutoWallpaperSummary(String value) {
            // The value must be one of the list's entry values: findIndexOfValue returns its
            // position, which picks the matching label, and returns -1 otherwise, which makes the
            // array lookup throw.
            autoWallpaperPreference.setSummary(autoWallpaperPreference.getEntries()[autoWallpaperPreference.findIndexOfValue(value)]);
        }

        private void setupListeners() {
            autoWallpaperPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The values are intervals in milliseconds; 0 turns the periodic wallpaper off.
                    long interval = Long.parseLong((String) newValue);
                    // Long.parseLong throws NumberFormatException if the entry value is not a
                    // plain integer; a zero interval cancels the job, and any other value, for
                    // example 3600000, is passed to scheduleJob.
                    if (interval == 0)
                        WallpaperJobService.cancelJob(getActivity());
                    else
                        WallpaperJobService.scheduleJob(getActivity(), interval);
                    // The stored value only changes after this listener returns true, so the
                    // summary is built from newValue rather than read back from the preferences.
                    setAutoWallpaperSummary((String) newValue);
                    // Returning true lets the preference save the new value; false would discard
                    // it.
                    return true;
                }
            });

            primaryColorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Recreating the activity rebuilds the settings screen so it is drawn again
                    // after the primary color changes.
                    getActivity().recreate();
                    return true;
                }
            });

            accentColorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // As with the primary color, the activity is recreated so the screen is
                    // rebuilt after the accent color changes.
                    getActivity().recreate();
                    return true;
                }
            });

            imageQualityPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    setImageQualitySummary((String) newValue);
                    return true;
                }
            });

            baseThemePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    setThemeSummary((String) newValue);
                    // The dark flag is true only for the value "dark", and it is applied to the
                    // Colorful config before recreate() so the rebuilt activity starts with the
                    // new base theme.
                    Colorful.config(getActivity()).dark(newValue.toString().equals("dark")).apply();
                    getActivity().recreate();
                    return true;
                }
            });

            authorPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Inflated with no parent because the dialog supplies its own container
                    // through setView.
                    LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity())
                            .inflate(R.layout.author, null);
                    new AlertDialog.Builder(getActivity())
                            .setView(view)
                            .show();

                    // The listeners are attached after show(); the inflated views are the same
                    // objects the dialog displays, so clicks on any of the three links reach
                    // onClick below.
                    ButterKnife.findById(view, R.id.author_google_plus).setOnClickListener(SettingsFragment.this);
                    ButterKnife.findById(view, R.id.author_twitter).setOnClickListener(SettingsFragment.this);
                    ButterKnife.findById(view, R.id.author_reddit).setOnClickListener(SettingsFragment.this);
                    return true;
                }
            });
        }

        private void setThemeSummary(String value) {
            // Only "dark" maps to the dark label; any other string shows light.
            switch (value) {
                case "dark":
                    baseThemePreference.setSummary(getString(R.string.dark));
                    break;
                default:
                    baseThemePreference.setSummary(getString(R.string.light));
                    break;
            }
        }

        /**
         * Only the three author links in the dialog register this listener, so each click matches
         * one case and opens that page through whichever app handles the view intent.
         */
        @Override public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            switch (v.getId()) {
            case R.id.author_google_plus:
                intent.setData(Uri.parse("https://plus.google.com/+ExampleAuthor"));
                break;
            case R.id.author_twitter:
                intent.setData(Uri.parse("https://www.twitter.com/example_author"));
                break;
            case R.id.author_reddit:
                intent.setData(Uri.parse("https://www.reddit.com/user/example_author"));
                break;
            }
            startActivity(intent);
        }
    }
}

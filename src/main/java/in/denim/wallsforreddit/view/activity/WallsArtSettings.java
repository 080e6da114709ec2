/*
 * Hosts a preference screen for an art source. The activity installs a toolbar and adds one
 * ArtSettingsFragment, which inflates preferences from XML and shows the stored refresh interval,
 * sort order and subreddit set as summaries. Change listeners on the two list preferences rewrite
 * their summaries as the user picks values. A click on the subreddit preference asks the presenter
 * to load subreddits, and the answer arrives in onItemsLoaded. That method shows a multi-choice
 * dialog and, on OK, stores the chosen set in default shared preferences and refreshes the
 * summary.
 */
package in.denim.wallsforreddit.view.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.denim.wallsforreddit.R;
import in.denim.wallsforreddit.model.SortableString;
import in.denim.wallsforreddit.presenter.WallpaperListPresenter;
import in.denim.wallsforreddit.utils.SubredditFilters;
import in.denim.wallsforreddit.view.ItemsListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WallsArtSettings extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walls_art_settings);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Only on a first launch: after recreation the fragment manager restores the fragment it
        // already holds, so adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.walls_art_container, new ArtSettingsFragment()).commit();
        }
    }

    /**
     * Preference fragment that is also the presenter's ItemsListener; prefs is set in
     * onCreatePreferences, which PreferenceFragmentCompat calls during onCreate, before
     * onCreateView reads it.
     */
    public static class ArtSettingsFragment extends PreferenceFragmentCompat implements
            ItemsListener{

        WallpaperListPresenter presenter;
        SharedPreferences prefs;

        ListPreference durationPref;
        ListPreference sortPref;
        Preference subredditPref;

        /**
         * The presenter exists from construction, so onCreatePreferences can attach to it straight
         * away.
         */
        public ArtSettingsFragment(){
            presenter = new WallpaperListPresenter();
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.art_source);
            presenter.attachView(this);
            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The preferences come from the screen inflated in onCreatePreferences; the casts
            // require the XML to declare the duration and sort keys as ListPreference entries.
            durationPref = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.key_art_refresh_duration));
            sortPref = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.key_art_sort));
            subredditPref = getPreferenceScreen().findPreference(getString(R.string.key_art_subreddit));
            // Summaries are filled from the stored values, falling back to string-resource
            // defaults, before the listeners are bound, so the screen opens showing the current
            // choices.
            applyRefreshDuration(prefs.getString(getString(R.string.key_art_refresh_duration), getString(R.string.def_refresh)));
            applySort(prefs.getString(getString(R.string.key_art_sort), getString(R.string.def_sort)));
            updateSubredditSummary(prefs.getStringSet(getString(R.string.key_art_subreddit), SubredditFilters.defaultSubreddits()));
            bindPreferenceListeners();
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        /**
         * Joins the names with ", " in the set's iteration order, e.g. {a, b, c} gives "a, b, c";
         * an empty set yields an empty summary. The first flag suppresses the separator before the
         * first name.
         */
        private void updateSubredditSummary(Set<String> subreddits){
            StringBuilder subsString = new StringBuilder();
            boolean first = true;
            for (String s : subreddits) {
                if (first)
                    first = false;
                else
                    subsString.append(", ");

                subsString.append(s);
            }
            subredditPref.setSummary(subsString.toString());
        }

        // Lifecycle callback: detaches this fragment from the presenter.
        @Override
        public void onDestroy() {
            super.onDestroy();
            presenter.detachView();
        }

        private void bindPreferenceListeners(){
            // Both change listeners return true, which lets the preference store the new value.
            // The summary is built from the incoming value because the stored value is still the
            // old one when the listener runs.
            durationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    applyRefreshDuration((String) o);
                    return true;
                }
            });

            sortPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    applySort((String) o);
                    return true;
                }
            });

            subredditPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Only requests the list; the dialog is built later in onItemsLoaded, the
                    // ItemsListener callback.
                    presenter.loadSubreddits();
                    return true;
                }
            });
        }

        /**
         * Maps a stored duration key to its display string, e.g. "one_hour" shows
         * R.string.one_hour. An unrecognised key leaves the previous summary untouched, since the
         * switch has no default.
         */
        private void applyRefreshDuration(String durValue){
            switch (durValue){
                case "fifteen_min":
                    durationPref.setSummary(getString(R.string.fifteen_min));
                    break;
                case "thirty_min":
                    durationPref.setSummary(getString(R.string.thirty_min));
                    break;
                case "one_hour":
                    durationPref.setSummary(getString(R.string.one_hour));
                    break;
                case "three_hour":
                    durationPref.setSummary(getString(R.string.three_hour));
                    break;
                case "six_hour":
                    durationPref.setSummary(getString(R.string.six_hour));
                    break;
                case "twelve_hour":
                    durationPref.setSummary(getString(R.string.twelve_hour));
                    break;
                case "one_day":
                    durationPref.setSummary(getString(R.string.one_day));
                    break;
            }
        }

        /**
         * Same mapping for sort keys, where "new" uses the neww resource; unknown keys leave the
         * summary as it was.
         */
        private void applySort(String sortValue){
            switch (sortValue){
                case "hot":
                    sortPref.setSummary(getString(R.string.hot));
                    break;
                case "top":
                    sortPref.setSummary(getString(R.string.top));
                    break;
                case "new":
                    sortPref.setSummary(getString(R.string.neww));
                    break;
            }
        }

        /**
         * Builds the dialog from the loaded subreddits: items holds their values in list order and
         * checked marks those already in the stored selection. For example, a stored {x} with
         * loaded [x, y] checks only the first row.
         */
        @Override
        public void onItemsLoaded(ArrayList<SortableString> subreddits) {
            // Work on a copy: the set returned by getStringSet must not be modified in place.
            Set<String> selected = new HashSet<>(prefs.getStringSet(getString(R.string.key_art_subreddit), SubredditFilters.defaultSubreddits()));
            CharSequence[] items = new CharSequence[subreddits.size()];
            for (int i = 0; i < subreddits.size(); i++)
                items[i] = subreddits.get(i).getValue();
            boolean[] checked = new boolean[items.length];
            for (int i = 0; i < checked.length; i++)
                checked[i] = selected.contains(items[i].toString());

            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.subreddits)
                    .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Toggling edits only the working copy, and nothing is saved until OK,
                            // so Cancel or dismissing the dialog leaves the stored set unchanged.
                            if (isChecked) {
                                selected.add((String) items[which]);
                                return;
                            }
                            if (selected.contains(items[which].toString())) {
                                selected.remove(items[which].toString());
                                return;
                            }
                        }
                    })
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Stored names missing from the loaded list stay in selected
                                    // and are saved again, because only listed rows can be
                                    // toggled. The summary and the stored value both come from
                                    // this same working set.
                                    updateSubredditSummary(selected);
                                    prefs.edit()
                                            .putStringSet(getString(R.string.key_art_subreddit), selected)
                                            .apply();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

}

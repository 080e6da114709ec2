/*
 * Stand-in for the Colorful theming library (org.polaric.colorful), which no registry serves here:
 * own code written from this app's calls. It keeps a dark flag, a primary and an accent colour in
 * shared preferences; ColorfulActivity applies them to each screen.
 */
package org.polaric.colorful;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class Colorful {

    /** The colours a ColorPickerPreference offers; each has a Colorful.Accent.NAME style. */
    static final String[] COLOR_NAMES = {"Indigo", "Red", "Pink", "Purple", "Teal", "Green", "Orange", "Brown"};
    static final int[] COLORS = {
            Color.rgb(0x3F, 0x51, 0xB5), Color.rgb(0xF4, 0x43, 0x36), Color.rgb(0xE9, 0x1E, 0x63),
            Color.rgb(0x9C, 0x27, 0xB0), Color.rgb(0x00, 0x96, 0x88), Color.rgb(0x4C, 0xAF, 0x50),
            Color.rgb(0xFF, 0x98, 0x00), Color.rgb(0x79, 0x55, 0x48)};

    private static final String PREFS = "colorful";
    private static boolean dark;
    private static int primaryColor;
    private static int accentColor;

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        dark = prefs.getBoolean("dark", false);
        // 0 means "not chosen": the theme's own colour stays.
        primaryColor = prefs.getInt("primary", 0);
        accentColor = prefs.getInt("accent", 0);
    }

    public static Config config(Context context) {
        return new Config(context);
    }

    static boolean isDark() {
        return dark;
    }

    static int getPrimaryColor() {
        return primaryColor;
    }

    /** The name of the chosen accent colour, or null when none is chosen. */
    static String getAccentName() {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == accentColor) return COLOR_NAMES[i];
        }
        return null;
    }

    public static class Config {
        private final Context context;
        private final SharedPreferences.Editor editor;

        Config(Context context) {
            this.context = context;
            editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        }

        public Config dark(boolean dark) {
            editor.putBoolean("dark", dark);
            return this;
        }

        public Config primaryColor(int color) {
            editor.putInt("primary", color);
            return this;
        }

        public Config accentColor(int color) {
            editor.putInt("accent", color);
            return this;
        }

        public void apply() {
            editor.commit();
            init(context);
        }
    }
}

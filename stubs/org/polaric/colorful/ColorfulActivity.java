/*
 * Stand-in for the Colorful theming library's activity (org.polaric.colorful): applies the saved
 * dark flag (AppCompat night mode), accent style and primary colour to the screen.
 */
package org.polaric.colorful;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;

public class ColorfulActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getDelegate().setLocalNightMode(Colorful.isDark()
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        // after AppCompat has applied the night mode, which applies the manifest theme again
        String accent = Colorful.getAccentName();
        if (accent != null) {
            getTheme().applyStyle(getResources().getIdentifier("Colorful.Accent." + accent, "style", getPackageName()), true);
        }
        int primary = Colorful.getPrimaryColor();
        if (primary != 0) {
            float[] hsv = new float[3];
            Color.colorToHSV(primary, hsv);
            hsv[2] *= 0.8f;
            getWindow().setStatusBarColor(Color.HSVToColor(hsv));
        }
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        if (Colorful.getPrimaryColor() != 0) {
            toolbar.setBackgroundColor(Colorful.getPrimaryColor());
        }
        super.setSupportActionBar(toolbar);
    }
}

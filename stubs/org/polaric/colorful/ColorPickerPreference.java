/*
 * Stand-in for the Colorful theming library's colour preference (org.polaric.colorful): offers the
 * named colours, stores the chosen one and makes it Colorful's primary colour, or its accent colour
 * when the XML gives accent="true".
 */
package org.polaric.colorful;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

public class ColorPickerPreference extends Preference {

    private final boolean accent;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        accent = attrs.getAttributeBooleanValue(null, "accent", false);
    }

    @Override
    protected void onClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setItems(Colorful.COLOR_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choose(Colorful.COLORS[which]);
                    }
                })
                .show();
    }

    void choose(int color) {
        persistInt(color);
        Colorful.Config config = Colorful.config(getContext());
        (accent ? config.accentColor(color) : config.primaryColor(color)).apply();
        callChangeListener(color);
    }
}

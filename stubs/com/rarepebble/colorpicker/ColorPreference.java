// Stand-in for the colour preference of com.rarepebble:colorpicker, which Maven Central does not serve
// here: a settings row that opens a ColorPickerView in a dialog and stores the picked colour as an int.
package com.rarepebble.colorpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

/**
 * Shows no colour swatch on the settings row, unlike the library's preference, which draws the
 * current colour there.
 */
public class ColorPreference extends Preference {
    // set by onGetDefaultValue while the super constructor runs, so it takes no initializer here
    private int defaultColor;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        defaultColor = Color.parseColor(a.getString(index));
        return defaultColor;
    }

    @Override
    protected void onClick() {
        final ColorPickerView picker = new ColorPickerView(getContext());
        picker.setColor(getPersistedInt(defaultColor));
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callChangeListener(picker.getColor())) {
                            persistInt(picker.getColor());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

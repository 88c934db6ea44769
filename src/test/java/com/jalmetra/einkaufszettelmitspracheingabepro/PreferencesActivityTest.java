package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import com.rarepebble.colorpicker.ColorPickerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
/** The settings screen as the side menu opens it. */
public class PreferencesActivityTest {
    @Test
    public void colourSettingStoresThePickedColourAsAnInt() {
        PreferencesActivity a = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat f = null;
        for (Fragment x : a.getSupportFragmentManager().getFragments()) if (x instanceof PreferenceFragmentCompat) f = (PreferenceFragmentCompat) x;
        f.findPreference("einstellungen_color").performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView p = findPicker(d.getWindow().getDecorView());
        assertEquals(0xff242424, p.getColor());
        p.setColor(0xffff0000);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0xffff0000, PreferenceManager.getDefaultSharedPreferences(a).getInt("einstellungen_color", 0));
    }
    private static ColorPickerView findPicker(android.view.View v) {
        if (v instanceof ColorPickerView) return (ColorPickerView) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { ColorPickerView c = findPicker(((android.view.ViewGroup) v).getChildAt(i)); if (c != null) return c; }
        return null;
    }
}

/*
 * Builds the font chooser on a background thread. It collects a standard-font entry plus the name
 * of every .ttf file in the system font folder, makes a radio button per name, and posts each
 * button to the UI thread to be added to the radio group. The saved font preference decides which
 * button is checked. The activity's firstLoad flag is set per font so that buttons whose typeface
 * fails to load are left out, and a final post hides the loading indicator.
 */
package app.list;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalmetra.einkaufszettelmitspracheingabepro.Font_Activity;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;

import java.io.File;
import java.util.ArrayList;

public final class FontListLoader implements Runnable {
    public final Font_Activity activity;

    public FontListLoader(Font_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ArrayList<String> stringArrayList = new ArrayList<>();
        File systemFolder = new File("/system/fonts/");
        // Index 0 is always the standard font; it keeps the default typeface and is checked when
        // no font was saved.
        stringArrayList.add(activity.getResources().getString(R.string.font_standard));
        final RadioGroup rg = activity.findViewById(R.id.font_radio_group);
        for (File file : systemFolder.listFiles()) {
            String filename = file.getName();
            // Files without a .ttf ending are ignored; a file named "Example.ttf" is listed as
            // "Example", and the typeface load below adds the extension back.
            if (filename.endsWith(".ttf"))
                stringArrayList.add(filename.subSequence(0, filename.lastIndexOf(".ttf"))
                        .toString());
        }
        String savedFont = activity.preferences.getString("einstellungen_new_font",
                null);
        for (int i = 0; i < stringArrayList.size(); i++) {
            String font = stringArrayList.get(i);
            final RadioButton button = new RadioButton(activity);
            button.setText(font);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
            // The tag holds the font name; it is compared with the saved preference here, and the
            // activity, as click listener, gets the button.
            button.setTag(font);
            if (savedFont != null) {
                if (savedFont.equals(button.getTag().toString())) {
                    activity.runOnUiThread(new CheckSavedFontRunnable(button));
                }
            }
            if (i != 0) {
                try {
                    Typeface tf = Typeface.createFromFile("/system/fonts/" + font + ".ttf");
                    button.setTypeface(tf);
                } catch (RuntimeException e) {
                    activity.firstLoad = false;
                }
            } else if (savedFont == null) {
                activity.runOnUiThread(new CheckDefaultFontRunnable(button));
            }
            button.setSingleLine(false);
            button.setOnClickListener(activity);
            // The flag is read here, before it is reset below, so the post sees this font's result.
            final boolean fontLoaded = activity.firstLoad;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fontLoaded) {
                        rg.addView(button);
                    }
                }
            });
            // Reset for the next font, so a load failure hides only the button it happened on.
            activity.firstLoad = true;

        }
        // Queued after every button post, so the loading indicator is hidden once those posts have
        // run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setLoadingVisible(false);
            }
        });
    }
}

/*
 * Checks the given radio button when run; it is posted to the UI thread so the font saved in
 * preferences shows as selected.
 */
package app.list;

import android.widget.RadioButton;

public final class CheckSavedFontRunnable implements Runnable {
    public final RadioButton button;

    public CheckSavedFontRunnable(RadioButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        button.setChecked(true);
    }
}

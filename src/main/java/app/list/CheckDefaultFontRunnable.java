/*
 * Checks the given radio button when run; it is posted to the UI thread to mark the standard font
 * as selected.
 */
package app.list;

import android.widget.RadioButton;

public final class CheckDefaultFontRunnable implements Runnable {
    public final RadioButton button;

    public CheckDefaultFontRunnable(RadioButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        button.setChecked(true);
    }
}

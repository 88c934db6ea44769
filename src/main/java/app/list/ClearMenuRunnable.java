/*
 * Rebuilds the main list activity's options menu when run, clearing it first so
 * onCreateOptionsMenu does not add its items twice.
 */
package app.list;

import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;

public final class ClearMenuRunnable implements Runnable {
    public final MainListActivity activity;

    public ClearMenuRunnable(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.optionsMenu.clear();
        activity.onCreateOptionsMenu(activity.optionsMenu);
    }
}

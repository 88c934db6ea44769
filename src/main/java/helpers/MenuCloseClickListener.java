/*
 * Closes the open right menu when the layer behind it is clicked, by calling back into
 * MainListActivity.
 */
package helpers;

import android.view.View;

import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;

/**
 * Click on the dimmed layer behind the open right menu (menu_close_layout): closes the menu.
 * The layer is clickable only while the menu is open (see MainListActivity.toggleRightMenu).
 */
public final class MenuCloseClickListener implements View.OnClickListener {
    public final MainListActivity activity;

    public MenuCloseClickListener(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The toggle runs only while activity.enabled is false; a click at any other time is
        // ignored.
        if (!activity.enabled) {
            activity.toggleRightMenu();
        }
    }
}

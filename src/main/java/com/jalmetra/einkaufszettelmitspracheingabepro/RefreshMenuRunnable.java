package com.jalmetra.einkaufszettelmitspracheingabepro;

/**
 * Wraps the options menu rebuild in a Runnable so it can be run later.
 */
public final class RefreshMenuRunnable implements Runnable {
    public final PopupMenuItemClickListener popup;

    public RefreshMenuRunnable(PopupMenuItemClickListener popupMenuItemClickListener) {
        popup = popupMenuItemClickListener;
    }

    public void run() {
        // Cleared first so the rebuild starts from an empty menu.
        popup.listActivity.optionsMenu.clear();
        popup.listActivity.onCreateOptionsMenu(popup.listActivity.optionsMenu);
    }
}

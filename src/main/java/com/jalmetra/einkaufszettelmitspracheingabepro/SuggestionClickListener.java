/*
 * A tap on a suggestion row switches the owner's MainListActivity to the list named by the row's
 * title. It opens that list, rebuilds the options and side menus, and when the close-menu
 * preference holds (default true), closes the start drawer and toggles the right menu if it is not
 * enabled.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.view.View;

import androidx.core.view.GravityCompat;

public final class SuggestionClickListener implements View.OnClickListener {
    public final SuggestionAdapter owner;
    public final View view;
    public final SuggestionAdapter.SuggestionViewHolder holder;

    public SuggestionClickListener(SuggestionAdapter owner, View view, SuggestionAdapter.SuggestionViewHolder holder) {
        this.owner = owner;
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ((Integer) this.view.getTag()).intValue();
        MainListActivity activity = (MainListActivity) owner.context;

        activity.currentListName = holder.titleView.getText().toString();
        activity.openList(activity.currentListName);
        activity.optionsMenu.clear();
        activity.onCreateOptionsMenu(activity.optionsMenu);
        activity.setupSideMenu();

        if (activity.preferences.getBoolean("einstellungen_menu_close", true)) {
            activity.drawerLayout.closeDrawer(GravityCompat.START);
            if (!activity.enabled) {
                activity.toggleRightMenu();
            }
        }
    }
}

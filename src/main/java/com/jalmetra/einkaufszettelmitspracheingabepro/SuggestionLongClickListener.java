/*
 * A long press on a suggestion row opens the list named by its title and shows the "list" context
 * menu anchored on the status text. It then rebuilds the side and options menus, and returns true
 * so the press counts as consumed and no plain click follows.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.view.View;

public final class SuggestionLongClickListener implements View.OnLongClickListener {
    public final SuggestionAdapter owner;
    public final View view;
    public final SuggestionAdapter.SuggestionViewHolder holder;

    public SuggestionLongClickListener(SuggestionAdapter owner, View view, SuggestionAdapter.SuggestionViewHolder holder) {
        this.owner = owner;
        this.view = view;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        ((Integer) this.view.getTag()).intValue();
        MainListActivity activity = (MainListActivity) owner.context;
        String listName = holder.titleView.getText().toString();

        activity.currentListName = listName;
        activity.openList(listName);
        activity.showContextMenu(activity.statusText, "list");
        activity.setupSideMenu();
        activity.optionsMenu.clear();
        activity.onCreateOptionsMenu(activity.optionsMenu);

        return true;
    }
}

/*
 * On click, makes the given list the current one in MainListActivity. Its items replace the shown
 * items, the list is registered, saved locally and uploaded, and the side menu, empty view and
 * options menu are rebuilt.
 */
package app.list;

import android.view.View;

import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;

import java.util.List;

public final class ShoppingListSelectListener implements View.OnClickListener {
    public final MainListActivity activity;
    public final List items;
    public final String listName;

    public ShoppingListSelectListener(MainListActivity activity, List items, String listName) {
        this.activity = activity;
        this.items = items;
        this.listName = listName;
    }

    @Override
    public void onClick(View view) {
        activity.items.clear();
        activity.items.addAll(items);
        activity.adapter.notifyDataSetChanged();
        activity.listHelper.addList(activity, listName);
        activity.currentListName = listName;
        // Saves activity.items after the copy above, so the stored contents equal this listener's
        // items under the newly current name.
        activity.listHelper.saveList(activity, activity.items, activity.currentListName);
        activity.uploadList(activity.currentListName);
        activity.setupSideMenu();
        activity.updateEmptyView(true);
        activity.optionsMenu.clear();
        activity.onCreateOptionsMenu(activity.optionsMenu);
    }
}

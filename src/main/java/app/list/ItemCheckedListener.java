/*
 * Keeps the selection in step when a row's checkbox changes. It finds the row by its stable id,
 * updates the owning activity's list of checked names, rebuilds that activity's options menu and
 * stores the new checked flag on the row. The adapter's context decides which activity's name list
 * and menu are used.
 */
package app.list;

import android.app.Activity;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalmetra.einkaufszettelmitspracheingabepro.History_Activity;
import com.jalmetra.einkaufszettelmitspracheingabepro.MyItemsActivity;

import java.util.List;

public final class ItemCheckedListener implements CheckBox.OnCheckedChangeListener {
    public final MyItemsAdapter adapter;
    public final MyItemsAdapter.ItemViewHolder holder;
    public final CheckBox checkBox;

    public ItemCheckedListener(MyItemsAdapter adapter, MyItemsAdapter.ItemViewHolder holder, CheckBox checkBox) {
        this.adapter = adapter;
        this.holder = holder;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        long id = holder.getItemId();
        int index = -1;
        // Rows are matched by id rather than adapter position, because the id stays with its row;
        // when no row has the id, index stays -1 and no row flag is changed.
        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i).id == (id)) {
                index = i;
                break;
            }
        }
        // The adapter also serves History_Activity, which keeps its names in selectedItems and
        // its options menu in menu.
        Activity activity = (Activity) adapter.context;
        List<String> checkedItems;
        Menu menu;
        if (activity instanceof History_Activity) {
            checkedItems = ((History_Activity) activity).selectedItems;
            menu = ((History_Activity) activity).menu;
        } else {
            checkedItems = ((MyItemsActivity) activity).pendingNames;
            menu = ((MyItemsActivity) activity).optionsMenu;
        }
        // Names are kept without duplicates: checking a name already in the list adds nothing, and
        // unchecking removes one occurrence with that text.
        if (checkBox.isChecked()) {
            if (!checkedItems.contains(checkBox.getText().toString())) {
                checkedItems.add(checkBox.getText().toString());
            }
        } else {
            checkedItems.remove(checkBox.getText().toString());
        }
        // Rebuild the options menu for the current selection
        menu.clear();
        activity.onCreateOptionsMenu(menu);
        if (index != -1) {
            if (index <= adapter.items.size()) {
                adapter.items.get(index).checked = isChecked;
            }
        }
    }
}

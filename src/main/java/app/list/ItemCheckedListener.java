package app.list;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalmetra.einkaufszettelmitspracheingabepro.MyItemsActivity;

/**
 * Keeps the activity's checked names, its options menu and the item's checked flag in step with
 * one row's checkbox.
 */
public final class ItemCheckedListener implements CheckBox.OnCheckedChangeListener {
    public final MyItemsAdapter adapter;
    public final MyItemsAdapter.ItemViewHolder holder;
    public final CheckBox checkBox;

    public ItemCheckedListener(MyItemsAdapter adapter, MyItemsAdapter.ItemViewHolder holder, CheckBox checkBox) {
        this.adapter = adapter;
        this.holder = holder;
        this.checkBox = checkBox;
    }

    /**
     * This also fires when onBindViewHolder sets the checked state on a recycled row, not only on
     * user taps.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The item is found by its id, not its position, so inserts that shift positions don't
        // matter.
        long id = holder.getItemId();
        int index = -1;
        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i).id == (id)) {
                index = i;
                break;
            }
        }
        MyItemsActivity activity = (MyItemsActivity) adapter.context;
        if (checkBox.isChecked()) {
            // A name is added at most once.
            if (!activity.checkedItems.contains(checkBox.getText().toString())) {
                activity.checkedItems.add(checkBox.getText().toString());
            }
        } else {
            activity.checkedItems.remove(checkBox.getText().toString());
        }
        // Rebuild the options menu for the current selection
        activity.menu.clear();
        activity.onCreateOptionsMenu(activity.menu);
        // index stays -1 if no item has the holder's id, and then the flag is not updated.
        if (index != -1) {
            if (index <= adapter.items.size()) {
                adapter.items.get(index).checked = isChecked;
            }
        }
    }
}

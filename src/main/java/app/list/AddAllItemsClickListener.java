/*
 * Restores a batch of deleted items when clicked. Each non-null entry becomes a display row, which
 * is reinserted at the position stored with it in the activity's list. The adapter is told of each
 * insert, and the item is saved again through the activity's item store.
 */
package app.list;

import android.view.View;

import com.jalmetra.einkaufszettelmitspracheingabepro.MyItemsActivity;

import java.util.List;

public final class AddAllItemsClickListener implements View.OnClickListener {
    public final MyItemsActivity activity;
    /**
     * Each entry is cast to DeletedItem, so the list must hold only DeletedItem objects or nulls;
     * null entries are skipped.
     */
    public final List items;

    public AddAllItemsClickListener(MyItemsActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onClick(View v) {
        // Entries are restored in list order, so each reinsertion shifts the rows after it; for
        // example, position 6 in a list of 5 rows throws, and the catch then inserts the row at
        // index 5, the end.
        for (Object object : items) {
            DeletedItem item = (DeletedItem) object;
            if (item != null) {
                // A price marker appears only for a positive price, and a barcode marker only when
                // the barcode is non-null and not the literal text "null".
                boolean hasPrice = item.price > 0;
                boolean hasBarcode = item.barcode != null && !item.barcode.equals("null");
                MyItemsRow row = new MyItemsRow(item.name,
                        hasPrice, hasBarcode);
                try {
                    activity.items.add(item.position, row);
                    activity.adapter.notifyItemInserted(item.position);
                } catch (IndexOutOfBoundsException e) {
                    activity.items.add(item.position - 1, row);
                    activity.adapter.notifyItemInserted(item.position - 1);
                }

                activity.itemStore.saveItem(activity, item.name, item.name,
                        item.category, item.type,
                        item.price, item.barcode, false);
            }
        }
    }
}

/*
 * Restores one deleted item when clicked. It builds a row with price and barcode markers, inserts
 * it at the given position, notifies the adapter of that single insert and saves the item through
 * the item store.
 */
package app.list;

import android.view.View;

import com.jalmetra.einkaufszettelmitspracheingabepro.MyItemsActivity;

public final class AddItemClickListener implements View.OnClickListener {
    public final MyItemsActivity activity;
    public final DeletedItem item;
    public final int position;

    public AddItemClickListener(MyItemsActivity activity, DeletedItem item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        boolean hasPrice = item.price > 0;
        boolean hasBarcode = item.barcode != null && !item.barcode.equals("null");
        MyItemsRow row = new MyItemsRow(item.name,
                hasPrice, hasBarcode);
        // There is no fallback here, so position must lie between 0 and the current row count, or
        // add throws IndexOutOfBoundsException.
        activity.items.add(position, row);
        activity.adapter.notifyItemInserted(position);
        activity.itemStore.saveItem(activity, item.name, item.name,
                item.category, item.type,
                item.price, item.barcode, false);
    }
}

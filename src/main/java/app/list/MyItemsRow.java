/*
 * Mutable row state of the my items list: the adapter assigns the id lazily, and the checked mark
 * starts false on every new row.
 */
package app.list;

import androidx.recyclerview.widget.RecyclerView;

public final class MyItemsRow {
    /**
     * Starts as NO_ID. MyItemsAdapter.getItemId assigns an unused id on first request.
     */
    public long id = RecyclerView.NO_ID;
    public String name;
    public boolean hasPrice;
    public boolean hasBarcode;
    public boolean checked;

    public MyItemsRow(String name, boolean hasPrice, boolean hasBarcode) {
        this.name = name;
        this.hasPrice = hasPrice;
        this.hasBarcode = hasBarcode;
        checked = false;
    }
}

package com.jalmetra.einkaufszettelmitspracheingabepro;

/**
 * Runs on the UI thread to update the edited item's name and color and
 * refresh the list.
 */
public final class ItemNameUpdateRunnable implements Runnable {
    public final String name;
    public final SaveItemClickListener outer;

    public ItemNameUpdateRunnable(SaveItemClickListener saveItemClickListener, String name) {
        this.outer = saveItemClickListener;
        this.name = name;
    }

    @Override
    public final void run() {
        // position must still index the edited row when this runs. Reordering items before then
        // would rename the wrong row.
        this.outer.activity.items.get(this.outer.position).setName(this.name);
        this.outer.activity.items.get(this.outer.position).setColor(this.outer.activity.selectedColor);
        this.outer.activity.adapter.notifyDataSetChanged();
    }
}

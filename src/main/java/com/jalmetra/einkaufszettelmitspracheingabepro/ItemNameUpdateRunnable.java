package com.jalmetra.einkaufszettelmitspracheingabepro;

/**
 * Runs on the UI thread to update the edited item's name and color and
 * refresh the list.
 */
public final class ItemNameUpdateRunnable implements Runnable {
    public final String name;
    public final SaveItemClickListener saveListener;

    public ItemNameUpdateRunnable(SaveItemClickListener saveItemClickListener, String name) {
        this.saveListener = saveItemClickListener;
        this.name = name;
    }

    @Override
    public final void run() {
        // position must still index the edited row when this runs. Reordering items before then
        // would rename the wrong row.
        this.saveListener.activity.items.get(this.saveListener.position).setName(this.name);
        this.saveListener.activity.items.get(this.saveListener.position).setColor(this.saveListener.activity.selectedColor);
        this.saveListener.activity.adapter.notifyDataSetChanged();
    }
}

/*
 * Immutable value object: every field is final and set once by the constructor, so an undo can
 * rebuild the item as it was.
 */
package app.list;

/**
 * What undo needs to put a deleted item of my items back: its stored data and its row.
 */
public final class DeletedItem {
    public final String name;
    public final String category;
    public final float price;
    public final String barcode;
    public final String type;
    public final int position;

    public DeletedItem(String name, String category, float price, String barcode, String type, int position) {
        this.name = name;
        this.category = category;
        this.price = price;
        this.barcode = barcode;
        this.type = type;
        this.position = position;
    }
}

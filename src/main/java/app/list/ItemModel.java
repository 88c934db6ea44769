/*
 * Mutable row model built per list for the drawer adapter, which reads its name, counts, price and
 * isCurrent when a row is bound.
 */
package app.list;

/**
 * One row of the side drawer: a list with its entry and struck counts and its price sum.
 */
public final class ItemModel {
    public String name;
    public boolean sync;
    public int entries;
    public int struck;
    /**
     * A price of exactly 0 hides the sum in the drawer row.
     */
    public float price;
    public boolean isCurrent;

    public ItemModel(String name, boolean sync, int entries, int struck, float price, boolean isCurrent) {
        this.name = name;
        this.sync = sync;
        this.entries = entries;
        this.struck = struck;
        this.price = price;
        this.isCurrent = isCurrent;
    }
}

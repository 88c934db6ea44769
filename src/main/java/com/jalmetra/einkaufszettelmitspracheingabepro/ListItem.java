/*
 * Plain bean for one list entry, with private fields, paired getters and setters and a no-argument
 * constructor, so code that works through properties can create and fill it; neither constructor
 * sets id.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

/**
 * One entry of a shopping list, or a category header (type 1). A bean: sync stores it by its
 * properties, so it keeps a no-argument constructor.
 */
public class ListItem {
    /**
     * Stays -1 until setId is called.
     */
    private long id = -1;
    private String name;
    /**
     * Any int is stored; the class checks no value.
     */
    private int type;
    private boolean strike;
    private boolean checked;
    private int color;
    /**
     * A float, so fractional quantities such as 0.5 are kept.
     */
    private float count;
    private String counttyp;
    private float price;
    private boolean visible;

    /**
     * Leaves every field at its default, with id at -1 and every flag false.
     */
    public ListItem() {
    }

    public ListItem(String name, int type, boolean strike, boolean checked, int color, float count, String counttyp, float price, boolean visible) {
        this.name = name;
        this.type = type;
        this.strike = strike;
        this.checked = checked;
        this.color = color;
        this.count = count;
        this.counttyp = counttyp;
        this.price = price;
        this.visible = visible;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    /**
     * The boolean accessors use the get prefix, so the property names are strike, checked and
     * visible.
     */
    public boolean getStrike() { return strike; }
    public void setStrike(boolean strike) { this.strike = strike; }
    public boolean getChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public float getCount() { return count; }
    public void setCount(float count) { this.count = count; }
    public String getCounttyp() { return counttyp; }
    public void setCounttyp(String counttyp) { this.counttyp = counttyp; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    public boolean getVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}

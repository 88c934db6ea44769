package app.brochure.viewer;

/**
 * Holds a name paired with a mutable integer value.
 */
public final class NamedValue {
    public String name;
    public int value;
}

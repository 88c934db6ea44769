/*
 * Plain mutable holder for a labelled point with float x and y.
 */
package app.brochure.viewer;

public final class GeoPoint {
    public String label;
    public float x;
    public float y;
}

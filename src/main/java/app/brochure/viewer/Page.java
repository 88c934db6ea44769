/*
 * A brochure page: its image info and clickout points, initially none.
 */
package app.brochure.viewer;

import java.util.ArrayList;

public final class Page {
    public ImageInfo info;
    public ArrayList<GeoPoint> clickouts;

    public Page() {
        this.clickouts = new ArrayList<>();
    }
}

/*
 * Plain mutable holder for an image's id, URL, file type and pixel size.
 */
package app.brochure.viewer;

public final class ImageInfo {
    public String fileType;
    public int height;
    public int id;
    public String url;
    public int width;
}

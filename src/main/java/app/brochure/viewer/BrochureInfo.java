/*
 * Plain data holder for one brochure: every field is public and mutable and there is no behaviour,
 * so the parsing code fills it field by field and the views read the fields back directly.
 */
package app.brochure.viewer;

import java.util.List;

/**
 * One brochure of an offers list, as OfferistaClient.parseBrochures and parseBrochureDetail fill
 * it and createThumbView shows it and hands it on to the viewer.
 */
public final class BrochureInfo {
    public int brochureId;
    public int companyId;
    public String companyName;
    public String companyLogoUrl;
    public int companyLogoId;
    public int companyLogoWidth;
    public int companyLogoHeight;
    public String companyLogoFileType;
    public String title;
    public String validFrom;
    public String validTo;
    public String validDays;
    public int pageNumber;
    public String imageHost;
    public int imageId;
    public int imageWidth;
    public int imageHeight;
    public String imageFileType;
    /**
     * Null until assigned, like every String field here; the int fields start at zero and isFav
     * starts false.
     */
    public List<String> trackingBugs;
    public String trackUuid;
    public boolean isFav;
}

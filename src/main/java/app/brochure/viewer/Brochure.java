package app.brochure.viewer;

import java.util.ArrayList;

// legt ein JavaObject an, um eine Brochüre mit den gelesenen
// Daten zu füllen.
public final class Brochure {
    public int currentPage;
    public String title;
    public String startDate;
    public String endDate;
    public int pageNumber;
    public int id;
    public String validDays;
    /**
     * A new brochure starts as not favorite and with an empty, non-null page list.
     */
    public boolean favorite = false;
    public ArrayList<Page> pages = new ArrayList<>();
    public String trackUuid;
}

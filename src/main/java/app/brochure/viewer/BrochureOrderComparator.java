/*
 * Orders NamedValue objects ascending by their value field, compared as Integer; an argument of
 * any other type throws ClassCastException.
 */
package app.brochure.viewer;

import java.util.Comparator;

public final class BrochureOrderComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        NamedValue firstValue = (NamedValue) first;
        NamedValue secondValue = (NamedValue) second;
        return Integer.valueOf(firstValue.value).compareTo(Integer.valueOf(secondValue.value));
    }
}

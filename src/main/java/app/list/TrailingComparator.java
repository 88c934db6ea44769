package app.list;

import com.jalmetra.einkaufszettelmitspracheingabepro.ListItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Locale-aware alphabetical order of the items left at the end of the list (strength 0). */
public final class TrailingComparator implements Comparator {
    public final Locale locale;

    public TrailingComparator(Locale locale) {
        this.locale = locale;
    }

    @Override
    public int compare(Object o1, Object o2) {
        ListItem a = (ListItem) o1;
        ListItem b = (ListItem) o2;
        // A new Collator is made for every comparison. Trimming means leading or trailing spaces
        // never change the order of the final run.
        Collator coll = Collator.getInstance(locale);
        // Ignore case and accent differences
        coll.setStrength(Collator.PRIMARY);
        return coll.compare(a.getName().trim(), b.getName().trim());
    }
}

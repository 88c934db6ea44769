package app.list;

import com.jalmetra.einkaufszettelmitspracheingabepro.ListItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Locale-aware alphabetical order of the items buffered after a category entry (strength 0). */
public final class CategoryRunComparator implements Comparator {
    public final Locale locale;

    public CategoryRunComparator(Locale locale) {
        this.locale = locale;
    }

    @Override
    public int compare(Object o1, Object o2) {
        ListItem a = (ListItem) o1;
        ListItem b = (ListItem) o2;
        // A new Collator is made for every comparison. Trimmed names that compare equal keep their
        // order, because Collections.sort is stable.
        Collator coll = Collator.getInstance(locale);
        // Ignore case and accent differences
        coll.setStrength(Collator.PRIMARY);
        return coll.compare(a.getName().trim(), b.getName().trim());
    }
}

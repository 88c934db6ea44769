/*
 * Orders item models by name with a collator for the given locale at primary strength, so case
 * differences are ignored and "Milk" and "milk" compare as equal. A new collator is fetched for
 * every comparison.
 */
package app.list;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public final class LocaleItemComparator implements Comparator {
    public final Locale locale;

    public LocaleItemComparator(Locale locale) {
        this.locale = locale;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        ItemModel i1 = (ItemModel) object1;
        ItemModel i2 = (ItemModel) object2;
        Collator collator = Collator.getInstance(locale);
        collator.setStrength(Collator.PRIMARY);
        return collator.compare(i1.name, i2.name);
    }
}

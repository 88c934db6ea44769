/*
 * Adds an entry to a category list stored in SharedPreferences as one string, with a semicolon
 * after each name. When the no-double setting is on and the name is already in the list, nothing
 * is added, and the name is removed from that category's two strike lists instead. Otherwise the
 * name goes to the front, or to the end when the add-to-end setting is on. The preferences field
 * must be set before addEntry is called.
 */
package app.list;

import android.content.SharedPreferences;

public final class ListEntryStore {

    public SharedPreferences preferences;

    public final void addEntry(String category, String entry) {
        // The markers "<~>" and "<~~>" are removed from the text before it is compared or stored.
        String cleanedEntry = entry.replace("<~>", "").replace("<~~>", "");
        boolean noDoubleChecked = this.preferences.getBoolean(
                "einstellungen_no_double", true);
        boolean isUnique = true;
        if (noDoubleChecked) {
            String items = this.preferences.getString(category, "");
            // Splitting on ";" drops the trailing empty piece, so "a;b;" yields a and b.
            String itemsArray[] = items.split(";");
            for (int i = 0; i < itemsArray.length; i++) {
                if (itemsArray[i].toString().equals(cleanedEntry))
                    isUnique = false;
            }
            if (!isUnique) {
                // baseKey is the category plus "_strike", so the first pass below rewrites the key
                // category + "_strike_strike" and the second pass rewrites category + "_strike".
                String baseKey = category + "_strike";
                // Entfernen aus Strichliste falls vorhanden
                String itemsStrikeOut = this.preferences.getString(baseKey + "_strike", "");
                String itemsStrikeOutArray[] = itemsStrikeOut.split(";");
                String result = "";
                // Rebuilds the stored string without any copy of the entry; for example, "a;b;a;"
                // with entry a becomes "b;".
                for (int i = 0; i < itemsStrikeOutArray.length; i++) {
                    if (!itemsStrikeOutArray[i].toString().equals(cleanedEntry))
                        result = new StringBuilder(result)
                                .append(itemsStrikeOutArray[i].toString())
                                .append(";").toString();
                }
                this.preferences.edit()
                        .putString(baseKey + "_strike", result).apply();

                // Entfernen aus Liste
                itemsStrikeOut = this.preferences.getString(baseKey, "");
                itemsStrikeOutArray = itemsStrikeOut.split(";");
                result = "";
                for (int i = 0; i < itemsStrikeOutArray.length; i++) {
                    if (!itemsStrikeOutArray[i].toString().equals(cleanedEntry))
                        result = new StringBuilder(result)
                                .append(itemsStrikeOutArray[i].toString())
                                .append(";").toString();
                }
                this.preferences.edit()
                        .putString(baseKey, result).apply();
            }
        }
        if (isUnique) {
            boolean addToEnd = this.preferences.getBoolean(
                    "einstellungen_neue_ans_ende", false);
            // Front insertion just prefixes the entry: entry c on "a;b;" gives "c;a;b;".
            if (!addToEnd)
                this.preferences.edit().putString(category,
                        new StringBuilder(cleanedEntry).append(";")
                                .append(this.preferences.getString(category, "")).toString())
                        .apply();
            else {
                // Appends in the stored form "a;b;", so "" gives "c;" and "a;b;" gives "a;b;c;".
                String items = this.preferences.getString(category, "");
                if (!items.isEmpty() && !items.endsWith(";"))
                    items = items + ";";
                this.preferences.edit().putString(category, items + cleanedEntry + ";").apply();
            }
        }
    }
}

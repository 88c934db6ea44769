/*
 * Compares a title's characters with the resolved string resource, so any CharSequence type with
 * the same text matches.
 */
package menu;

import android.content.Context;

/** Tells whether a menu item's title is the text of a string resource. */
public final class MenuItemTitleMatcher {
    private MenuItemTitleMatcher() {
    }

    public static boolean matches(Context context, int resId, CharSequence title) {
        return context.getString(resId).contentEquals(title);
    }
}

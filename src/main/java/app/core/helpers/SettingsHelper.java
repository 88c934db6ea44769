package app.core.helpers;

/**
 * Held by the old settings screen (Preferences.settingsHelper); the screen uses none of its
 * members, so it has none.
 */
public class SettingsHelper {
}

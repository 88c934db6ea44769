/*
 * Static fields shared between the print screen and PrintWebViewClient; they must be set before
 * the page finishes loading.
 */
package helper;

import android.content.Context;

/**
 * What Print_Activity hands to the print WebView: the activity that prints and the page to print.
 */
public final class PrintHolder {
    public static Context context;
    public static String html;
}

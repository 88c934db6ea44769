/*
 * Prints the page the print WebView loaded. When loading finishes, it creates a print adapter from
 * that WebView and hands it to the system print service under the print job name taken from
 * resources.
 */
package helper;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalmetra.einkaufszettelmitspracheingabepro.R;

/**
 * Starts the system print job for the page once the print WebView has loaded it.
 */
public final class PrintWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load any link itself instead of passing it to another
        // app.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // PrintHolder.context must be set by then; it supplies both the print service and the job
        // name.
        PrintManager printManager = (PrintManager) PrintHolder.context.getSystemService(Context.PRINT_SERVICE);
        String jobName = PrintHolder.context.getString(R.string.setting_print);
        PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter(jobName);
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }
}

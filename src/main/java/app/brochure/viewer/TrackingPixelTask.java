/*
 * Runnable that fetches one tracking-pixel URL with a GET request and logs the URL and the
 * response code. Its user agent is a fixed app label followed by the given suffix. Any exception
 * is printed and dropped; createThumbView runs each instance on its own thread.
 */
package app.brochure.viewer;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;

public final class TrackingPixelTask implements Runnable {
    public final String url;
    public final String userAgent;

    public TrackingPixelTask(String url, String userAgent) {
        this.url = url;
        this.userAgent = userAgent;
    }

    @Override
    public final void run() {
        try {
            URL urlObj = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlObj.openConnection());
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("User-Agent", "Einkaufszettel Spracheingabe/" + userAgent);
            // getResponseCode sends the request; the response body is never read.
            int responseCode = urlConnection.getResponseCode();
            Log.i("OfferistaTracking", "TrackingPixelURL: " + url);
            Log.i("OfferistaTracking", "TrackingPixelResponseCode: " + responseCode);
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

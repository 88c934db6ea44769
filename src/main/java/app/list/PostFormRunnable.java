package app.list;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * params holds alternating key/value pairs. An odd length throws inside the try and is only
 * logged. Only values are URL-encoded, not keys. address is the URL posted to.
 */
public final class PostFormRunnable implements Runnable {
    public final String address;
    public final String[] params;
    public PostFormRunnable(String address, String[] params) {
        this.address = address;
        this.params = params;
    }

    @Override
    public void run() {
        // Every failure is only logged, with no retry. On the main thread, Android's
        // NetworkOnMainThreadException would be swallowed here too, so this must run on a
        // background thread.
        try {
            ///////////////////// UPLOAD
            // set up connection
            URL url = new URL(address);
            Log.i("SYNC", url.toString());

            // build POST data
            String dataStr = "";
            // For example, {"a","x y","b","1"} gives "a=x+y&b=1".
            for (int i = 0; i < params.length; i+=2) {
                if (i == 0) {
                    dataStr += params[i] + "=" + URLEncoder.encode(params[i+1], "UTF-8");
                } else {
                    dataStr += "&" + params[i] + "=" + URLEncoder.encode(params[i+1], "UTF-8");
                }
            }
            Log.i("SYNC", "POST: " + dataStr);

            // set URL parameters
            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            // The declared length and the PrintWriter both use the platform default charset, so
            // the byte count must match what is written.
            urlConnection.setFixedLengthStreamingMode(dataStr.getBytes().length);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Connection", "close");

            // Send POST data
            PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
            out.print(dataStr);
            out.close();

            // Finish request
            InputStream input = urlConnection.getInputStream();
            // Reading the response completes the request. Nothing is returned to the caller.
            BackupUtils.readStream(input);
            input.close();
        } catch (Exception e) {
            Log.i("SYNC", "catch post: " + e.toString());
            e.printStackTrace();
        }
    }
};

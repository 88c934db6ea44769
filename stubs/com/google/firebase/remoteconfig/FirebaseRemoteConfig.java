// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which Maven Central does
// not serve here. No server can be reached: it returns the defaults the app set, and a fetch brings
// nothing new.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Ignores the settings, whereas the library applies their fetch timeout and minimum fetch
        // interval.
        return Tasks.forResult(null);
    }

    /** Reads a defaults XML resource: {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...}. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try {
            // Like the library, it takes no Context: the application's is used.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            XmlResourceParser xml = app.getResources().getXml(resourceId);
            String tag = null;
            String key = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = xml.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = xml.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, xml.getText());
                }
            }
            xml.close();
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Completes with false: no newer values were activated. */
    public Task<Boolean> fetchAndActivate() {
        // Never contacts a server, unlike the library, whose fetch can bring in and activate newer
        // values and then complete with true.
        return Tasks.forResult(false);
    }

    /** The default, or "" without one. */
    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    /** The default as a number, or 0. */
    public long getLong(String key) {
        return (long) getDouble(key);
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

// Stand-in for Firebase Remote Config's settings (firebase-config is not served here): nothing to set.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    /**
     * Has no setters, unlike the library's Builder.
     */
    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}

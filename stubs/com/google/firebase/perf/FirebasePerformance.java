// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which Maven Central
// does not serve here: it measures nothing.
package com.google.firebase.perf;

public class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public void setPerformanceCollectionEnabled(boolean enabled) {
    }
}

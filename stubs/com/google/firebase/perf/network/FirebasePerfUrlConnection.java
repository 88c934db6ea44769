// Stand-in for Firebase Performance Monitoring's URL connection wrapper (firebase-perf is not served
// here): the connection is returned as it is.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}

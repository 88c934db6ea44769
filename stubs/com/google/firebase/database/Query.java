// Stand-in for Firebase Realtime Database's Query (firebase-database is not served here). The values
// and listeners of every path are kept in memory; a listener gets the path's value on the main
// thread once when added (a persistent one again after each setValue on that path).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query {
    static final Map<String, Object> values = new HashMap<>();
    static final Map<String, List<ValueEventListener>> listeners = new HashMap<>();
    final String path;

    Query(String path) {
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.computeIfAbsent(path, p -> new ArrayList<>()).add(listener);
        deliver(listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        deliver(listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list != null) list.remove(listener);
    }

    void deliver(ValueEventListener listener, boolean persistent) {
        DataSnapshot snapshot = new DataSnapshot(values.get(path));
        new Handler(Looper.getMainLooper()).post(() -> {
            List<ValueEventListener> list = listeners.get(path);
            if (!persistent || list != null && list.contains(listener)) listener.onDataChange(snapshot);
        });
    }
}

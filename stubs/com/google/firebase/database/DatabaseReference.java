// Stand-in for Firebase Realtime Database's DatabaseReference (firebase-database is not served here):
// a path in the in-memory tree of Query.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    /** Stores a copy of the value (null or an empty list removes it) and tells the path's listeners. */
    public Task<Void> setValue(Object value) {
        if (value == null || value instanceof List && ((List<?>) value).isEmpty()) {
            values.remove(path);
        } else {
            values.put(path, copy(value));
        }
        // Only this exact path's listeners hear of the change; the library also tells those on
        // ancestors and descendants.
        List<ValueEventListener> list = listeners.get(path);
        if (list != null) {
            for (ValueEventListener listener : new ArrayList<>(list)) deliver(listener, true);
        }
        return Tasks.forResult(null);
    }
}

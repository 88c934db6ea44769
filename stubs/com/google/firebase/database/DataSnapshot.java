// Stand-in for Firebase Realtime Database's DataSnapshot (firebase-database is not served here): the
// value a path held in memory when it was read.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** Null when the path holds nothing. */
    public Object getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> type) {
        // This only casts; the library converts the stored value to the indicated type.
        return (T) value;
    }

    /** One snapshot for each element of a list value. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof List) {
            for (Object child : (List<?>) value) children.add(new DataSnapshot(child));
        }
        return children;
    }
}

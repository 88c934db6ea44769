// Stand-in for Firebase Realtime Database's Query (firebase-database is not served here). The values
// and listeners of every path are kept in memory; a listener gets a copy of the path's value on the
// main thread once when added (a persistent one again after each setValue on that path).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Query {
    static final Map<String, Object> values = new ConcurrentHashMap<>();
    static final Map<String, List<ValueEventListener>> listeners = new ConcurrentHashMap<>();
    final String path;

    Query(String path) {
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(listener);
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
        Object value = values.get(path);
        DataSnapshot snapshot = new DataSnapshot(value == null ? null : copy(value));
        new Handler(Looper.getMainLooper()).post(() -> {
            List<ValueEventListener> list = listeners.get(path);
            if (!persistent || list != null && list.contains(listener)) listener.onDataChange(snapshot);
        });
    }

    /**
     * A copy that shares no object with the value, as a server keeps its own: lists element by
     * element, beans by their getters and setters; strings, numbers and booleans as they are.
     */
    static Object copy(Object value) {
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) list.add(element == null ? null : copy(element));
            return list;
        }
        // Numbers keep their own class here, while the library reads whole numbers back as Long
        // and others as Double.
        if (value instanceof String || value instanceof Number || value instanceof Boolean) return value;
        try {
            // A bean is read back here as a bean copy, while the library's getValue() gives a Map
            // of its properties.
            Object bean = value.getClass().getConstructor().newInstance();
            for (Method getter : value.getClass().getMethods()) {
                if (!getter.getName().startsWith("get") || getter.getParameterCount() != 0 || getter.getDeclaringClass() == Object.class) continue;
                value.getClass().getMethod("set" + getter.getName().substring(3), getter.getReturnType()).invoke(bean, getter.invoke(value));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot store " + value.getClass(), e);
        }
    }
}

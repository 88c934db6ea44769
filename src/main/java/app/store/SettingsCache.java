/*
 * Holds a map of string entries, each single call synchronized on the map, next to a Holder of a
 * Connector. Iterating the map still needs the caller to lock it.
 */
package app.store;

import app.connector.Connector;
import app.holder.Holder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class SettingsCache {
    public final Map<String, String> entries = Collections.synchronizedMap(new HashMap<>());
    public final Holder<Connector> store;

    public SettingsCache(Holder<Connector> holder) {
        this.store = holder;
    }
}

package com.jalmetra.einkaufszettelmitspracheingabepro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The servers the app calls, faked in this process for tests: every http(s) request gets the body of
 * a key of {@link #bodies} that its URL contains (404 without one); each URL, and a posted body
 * after it, is noted in {@link #requests}. URL takes a handler factory once per JVM, so the factory is
 * set on the first {@link #install()} and its two tables are kept in the system properties, where
 * every Robolectric sandbox finds the same ones.
 */
public final class FakeHttp {
    public final Map<String, String> bodies;
    public final List<String> requests;

    @SuppressWarnings("unchecked")
    private FakeHttp(Object[] tables) {
        bodies = (Map<String, String>) tables[0];
        requests = (List<String>) tables[1];
    }

    /** Sets the factory if no one has yet; starts with no bodies and no requests. */
    public static synchronized FakeHttp install() {
        Object[] tables = (Object[]) System.getProperties().get(FakeHttp.class.getName());
        if (tables == null) {
            Map<String, String> bodies = new ConcurrentHashMap<>();
            List<String> requests = new CopyOnWriteArrayList<>();
            URL.setURLStreamHandlerFactory(protocol -> protocol.startsWith("http") ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    requests.add(url.toString());
                    return new Connection(url, bodies, requests);
                }
            } : null);
            tables = new Object[]{bodies, requests};
            System.getProperties().put(FakeHttp.class.getName(), tables);
        }
        FakeHttp server = new FakeHttp(tables);
        server.bodies.clear();
        server.requests.clear();
        return server;
    }

    private static final class Connection extends HttpURLConnection {
        private final Map<String, String> bodies;
        private final List<String> requests;

        Connection(URL url, Map<String, String> bodies, List<String> requests) {
            super(url);
            this.bodies = bodies;
            this.requests = requests;
        }

        private String body() {
            for (Map.Entry<String, String> entry : bodies.entrySet()) {
                if (url.toString().contains(entry.getKey())) return entry.getValue();
            }
            return null;
        }

        @Override public void connect() { }
        @Override public void disconnect() { }
        @Override public boolean usingProxy() { return false; }
        @Override public int getResponseCode() { return body() == null ? HTTP_NOT_FOUND : HTTP_OK; }

        @Override
        public InputStream getInputStream() throws IOException {
            if (body() == null) throw new IOException("404 " + url);
            return new ByteArrayInputStream(body().getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public OutputStream getOutputStream() {
            return new ByteArrayOutputStream() {
                @Override
                public void close() {
                    requests.add(toString());
                }
            };
        }
    }
}

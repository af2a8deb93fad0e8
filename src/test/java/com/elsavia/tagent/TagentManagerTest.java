/*
 * Runs TagentManager under Robolectric against a local HTTP server. The test checks that repeated
 * events are merged and stored on disk without readable event text, that one scheduled upload
 * sends them to the configured URL, and that a second upload sends nothing more. Request bodies
 * are collected from the server's handler thread, and the manager's handler looper is drained
 * after each scheduled action so the work runs before the assertions.
 */
package com.elsavia.tagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class TagentManagerTest {
    /**
     * Synchronized because the HTTP server adds bodies from its own thread while the test thread
     * reads them.
     */
    private final List< String > bodies = Collections.synchronizedList(new ArrayList< String >());
    private HttpServer server;

    @After
    public void tearDown() {
        // Port 0 in the test makes the system choose a free port, and stop(0) shuts the server
        // down at once so the next test can bind again.
        server.stop(0);
    }

    private static String readAll(InputStream in) throws IOException {
        // The \A delimiter matches only at the start of input, so a single next() returns the
        // whole stream; an empty stream gives "".
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    private static HashMap< String, String > message(String key, String value) {
        HashMap< String, String > map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void flushesEncryptedAndUploadsOnce() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                bodies.add(readAll(exchange.getRequestBody()));
                // A length of -1 tells HttpServer that the response has no body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        TagentManager manager = new TagentManager(app, new TagentOptions());
        TagentConfig config = new TagentConfig();
        config.storeName = "tagent_test";
        // The port is read back from the bound server because it was chosen at random.
        config.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
        config.appKey = "key1";
        // cacheLimit is set to 100.
        config.cacheLimit = 100;
        manager.applyConfig(app, config);

        manager.onEvent("login", message("a", "1"));
        // The same event name and message are sent twice; the assertions later expect them to be
        // merged into one line with a count of 2.
        manager.onEvent("login", message("a", "1"));
        manager.onEvent("pay", message("b", "2"));
        // Scheduling only posts work to the manager's handler; idling its looper runs that work
        // before the file check.
        manager.scheduleAction(1);
        shadowOf(manager.handler.getLooper()).idle();

        File[] files = new File(app.getFilesDir(), "tagent_test").listFiles();
        // Exactly one cache file must exist after action 1, and it must not contain the event-line
        // prefix or the event name in plain text.
        assertEquals(1, files.length);
        String stored = readAll(new FileInputStream(files[0]));
        assertFalse(stored.contains("ev_") || stored.contains("login"));

        // Action 2 is expected to send exactly one POST carrying app_key, a non-empty device_id
        // and one line per distinct event.
        manager.scheduleAction(2);
        shadowOf(manager.handler.getLooper()).idle();
        assertEquals(1, bodies.size());
        JSONObject body = new JSONObject(bodies.get(0));
        assertEquals("key1", body.getString("app_key"));
        assertFalse(body.getString("device_id").isEmpty());
        JSONArray events = body.getJSONArray("events");
        // Two lines, not three, because the duplicate login events were combined.
        assertEquals(2, events.length());
        String lines = events.getString(0) + "\n" + events.getString(1);
        // The (?s) flag lets .* span the joined newline, while [^\n]* keeps the count check within
        // the login line itself.
        assertTrue(lines, lines.matches("(?s).*ev_ev_ct=login`[^\n]*ev_vl=2`.*"));
        assertTrue(lines, lines.matches("(?s).*ev_ev_ct=pay`[^\n]*ev_vl=1`.*"));
        // After a successful upload the cache holds a record of that upload instead of the events
        // that were sent.
        assertTrue(manager.eventCache.getEvents().toString(), manager.eventCache.getEvents().toString().contains("ev_ev_ac=upSuc`"));

        // A second upload must not send the events again: the body count stays at 1.
        manager.scheduleAction(2);
        shadowOf(manager.handler.getLooper()).idle();
        assertEquals(1, bodies.size());
    }
}

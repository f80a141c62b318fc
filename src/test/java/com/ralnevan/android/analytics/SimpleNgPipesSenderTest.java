/*
 * Runs SimpleNgPipesSender against a local HTTP handler registered with StandIns for the host
 * pipes.test. The handler records each body and Content-type sent to the bulk path, and answers
 * 400, 503 or 200 depending on the body. The tests queue messages, wait for the posts, and check
 * their order and count: empty messages are skipped, client errors are not retried, and server
 * errors are retried twice.
 */
package com.ralnevan.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The analytics upload: bulk posts, no retry after 4xx, two retries after 5xx. */
@RunWith(RobolectricTestRunner.class)
public class SimpleNgPipesSenderTest {

    /**
     * Synchronized because the handler adds to these lists on server threads while the test thread
     * reads them.
     */
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> types = Collections.synchronizedList(new ArrayList<String>());

    /** A pipes endpoint answering 400 for "bad", 503 for "busy" and 200 otherwise. */
    private SimpleNgPipesSender sender() {
        StandIns.start();
        StandIns.register("pipes.test", (HttpExchange exchange) -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            String body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            if (exchange.getRequestURI().getPath().equals("/pipes/r.2/bulk_record_stats")) {
                bodies.add(body);
                types.add(exchange.getRequestHeaders().getFirst("Content-type"));
            }
            // "bad" gets 400, "busy" gets 503, and any other body gets 200.
            int status = body.equals("bad") ? 400 : body.equals("busy") ? 503 : 200;
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        return new SimpleNgPipesSender("http://pipes.test");
    }

    private void awaitBodies(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (bodies.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Waiting 200 ms past the target lets any extra posts show up in the size assertion. The
        // loop gives up after 10000 ms without failing, leaving that to the assertions.
        Thread.sleep(200);
    }

    @Test
    public void queuedMessagesArePostedInOrder() throws Exception {
        SimpleNgPipesSender sender = sender();
        sender.enqueueMessage("[{\"a\":1}]");
        sender.enqueueMessage("[{\"b\":2}]");
        // An empty message must never be posted, so only two bodies arrive.
        sender.enqueueMessage("");
        awaitBodies(2);
        assertEquals(2, bodies.size());
        assertEquals("[{\"a\":1}]", bodies.get(0));
        assertEquals("[{\"b\":2}]", bodies.get(1));
        assertTrue(types.get(0).startsWith("application/json+batch"));
    }

    @Test
    public void clientErrorsAreDroppedAndServerErrorsRetriedTwice() throws Exception {
        SimpleNgPipesSender sender = sender();
        sender.enqueueMessage("bad");
        sender.enqueueMessage("busy");
        sender.enqueueMessage("last");
        // Five bodies: "bad" once (400, no retry), "busy" three times (the first try plus two
        // retries after 503), then "last". The queue keeps its order throughout.
        awaitBodies(5);
        assertEquals(5, bodies.size());
        assertEquals("bad", bodies.get(0));
        assertEquals("busy", bodies.get(1));
        assertEquals("busy", bodies.get(3));
        assertEquals("last", bodies.get(4));
        assertTrue(Collections.frequency(bodies, "bad") == 1);
    }
}

/*
 * Drives SSNetworkClient against a local MockWebServer and checks both what the client returns and
 * what the server recorded. Each test queues its responses first, and the client calls consume
 * them in order. takeRequest() then yields the recorded requests in that same order. The cases
 * cover GET, form POST and byte POST with headers, percent-encoded paths and queries passed
 * through unchanged, error status codes raised as exceptions, and a stopped server reported as
 * response code 0.
 */
package com.fendalia.modules.commonservice.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;
import android.util.Pair;

import com.bytedance.common.utility.CommonHttpException;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job: SSNetworkClient (the SDKs' HTTP client) does real GET / form POST / byte POST over the TTNet stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SSNetworkClientTest {
    /**
     * There is one server per test instance; setUp starts it and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    private final SSNetworkClient client = new SSNetworkClient();
    private String base;

    @Before
    public void setUp() throws Exception {
        server.start();
        // base ends with "/", so paths such as "api/item" are appended directly.
        base = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getAndPostsCarryHeadersAndBodies() throws Exception {
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("form"));
        server.enqueue(new MockResponse().setBody("bytes"));
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Test", "1");

        assertEquals("got", client.get(base + "api/item?id=7", headers, null));
        // Key "a" appears twice, first with value 1 and then with value 2.
        assertEquals("form", client.post(base + "api/form",
                Arrays.asList(new Pair<>("a", "1"), new Pair<>("b", "x y"), new Pair<>("a", "2")), headers, null));
        // Content-Type is added only for the byte post that follows.
        headers.put("Content-Type", "application/json");
        assertEquals("bytes", client.post(base + "api/data", "{\"k\":1}".getBytes(StandardCharsets.UTF_8), headers, null));

        RecordedRequest get = server.takeRequest();
        assertEquals("GET", get.getMethod());
        assertEquals("/api/item?id=7", get.getPath());
        assertEquals("1", get.getHeader("X-Test"));
        RecordedRequest form = server.takeRequest();
        assertEquals("POST", form.getMethod());
        // The expected body is "a=2&b=x%20y": the later "a" replaces the earlier one but keeps its
        // first position, and the space in "x y" is encoded as %20 rather than "+".
        assertEquals("a=2&b=x%20y", form.getBody().readUtf8());
        RecordedRequest data = server.takeRequest();
        assertEquals("/api/data", data.getPath());
        assertEquals("application/json", data.getHeader("Content-Type"));
        assertEquals("{\"k\":1}", data.getBody().readUtf8());
        // The test expects the byte post to leave the caller's header map without Content-Type
        // afterwards.
        assertFalse(headers.containsKey("Content-Type"));
    }

    @Test
    public void encodedPathAndQueryAreSentAsGiven() throws Exception {
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("form"));

        // %26 and %3D inside the query value must reach the server undecoded, or it would see
        // extra parameters.
        assertEquals("got", client.get(base + "api/a%20b?q=x%26y%3Dz&s=1%202", null, null));
        assertEquals("form", client.post(base + "api/form?next=%2Fhome%3Fa%3D1", Arrays.asList(new Pair<>("a", "1")), null, null));
        assertEquals("/api/a%20b?q=x%26y%3Dz&s=1%202", server.takeRequest().getPath());
        assertEquals("/api/form?next=%2Fhome%3Fa%3D1", server.takeRequest().getPath());
    }

    @Test
    public void errorStatusAndTransportFailure() throws Exception {
        // The two error responses serve the GET and the byte POST, in that order.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(503));
        try {
            client.get(base + "missing", null, null);
            fail();
        } catch (HttpResponseException e) {
            assertEquals(404, e.getStatusCode());
        }
        try {
            client.post(base + "busy", new byte[]{1}, null, null);
            fail();
        } catch (CommonHttpException e) {
            assertEquals(503, e.getResponseCode());
        }
        // With the server down the connection itself fails, and the response code expected for
        // that transport failure is 0.
        server.shutdown();
        try {
            client.post(base + "gone", Arrays.asList(new Pair<>("a", "1")), null, null);
            fail();
        } catch (CommonHttpException e) {
            assertEquals(0, e.getResponseCode());
        }
    }
}

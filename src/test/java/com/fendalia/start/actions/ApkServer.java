package com.fendalia.start.actions;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * {"host": "ApkServer", "port": 8765, "size": 200000}: a loopback download server on this
 * machine. Paths ending in ".apk" get a file of that many bytes; any other path gets 404.
 */
public class ApkServer implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        final byte[] body = new byte[step.optInt("size", 200000)];
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().endsWith(".apk")
                        ? new MockResponse().setBody(new Buffer().write(body)) : new MockResponse().setResponseCode(404);
            }
        });
        server.start(step.optInt("port", 8765));
        ctx.out.println("serving " + server.url("/"));
    }
}

// Stand-in for the FeelGood survey server (maker's service, replaced): a small HTTP server on loopback that holds
// survey tasks by event name, answers trigger requests and serves each task's survey page. start() points the
// SDK stand-in at it through the System property feelgood.server.url.
package com.bytedance.feelgood.server;

import com.bytedance.feelgood.ADFeelGoodManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyServer {
    /** {event: [{"id": taskId, "delay": bool, "setting": {"title": ...}}]} */
    private final JSONObject events;
    private final HttpServer server;

    private SurveyServer(JSONObject events) throws IOException {
        this.events = events;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/trigger", this::trigger);
        server.createContext("/survey/", this::page);
        server.start();
    }

    /** Starts a server holding the given tasks and sets feelgood.server.url to it. */
    public static SurveyServer start(JSONObject events) throws IOException {
        SurveyServer survey = new SurveyServer(events);
        System.setProperty(ADFeelGoodManager.SERVER_URL_PROPERTY, survey.url());
        return survey;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void trigger(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            JSONObject answer = new JSONObject();
            if (request.optString("app_key").isEmpty()) {
                answer.put("code", 40001).put("msg", "app_key is required");
            } else if (request.optString("event_id").isEmpty()) {
                answer.put("code", 40002).put("msg", "event_id is required");
            } else {
                JSONArray taskList = new JSONArray();
                JSONArray delayTaskList = new JSONArray();
                JSONObject settings = new JSONObject();
                JSONArray tasks = events.optJSONArray(request.getString("event_id"));
                for (int i = 0; tasks != null && i < tasks.length(); i++) {
                    JSONObject task = tasks.getJSONObject(i);
                    (task.optBoolean("delay") ? delayTaskList : taskList).put(task.getString("id"));
                    settings.put(task.getString("id"), task.optJSONObject("setting") == null ? new JSONObject() : task.getJSONObject("setting"));
                }
                answer.put("code", 0).put("msg", "success").put("data", new JSONObject()
                        .put("task_list", taskList).put("delay_task_list", delayTaskList).put("task_settings", settings));
            }
            send(exchange, 200, "application/json", answer.toString());
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", "bad request: " + e.getMessage());
        }
    }

    private void page(HttpExchange exchange) throws IOException {
        String taskId = exchange.getRequestURI().getPath().substring("/survey/".length());
        JSONObject task = findTask(taskId);
        if (task == null) {
            send(exchange, 404, "text/plain", "no survey task " + taskId);
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        boolean expired = query != null && query.contains("expired=1");
        JSONObject setting = task.optJSONObject("setting");
        String title = setting == null ? taskId : setting.optString("title", taskId);
        String html = "<html><body><h3>" + escape(title) + "</h3>"
                + (expired ? "<p>This survey has expired.</p>"
                : "<form onsubmit=\"FeelGood.postMessage('submit');return false;\"><textarea name=\"answer\"></textarea>"
                + "<button type=\"submit\">Submit</button></form>")
                + "<button onclick=\"FeelGood.postMessage('close')\">Close</button></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html);
    }

    private JSONObject findTask(String taskId) {
        Iterator<String> keys = events.keys();
        while (keys.hasNext()) {
            JSONArray tasks = events.optJSONArray(keys.next());
            for (int i = 0; tasks != null && i < tasks.length(); i++) {
                JSONObject task = tasks.optJSONObject(i);
                if (task != null && taskId.equals(task.optString("id"))) {
                    return task;
                }
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Drives ByteBridgeManager from both ends. JavaScript calls go through the JsSide harness, and
 * page calls go through the JavaScript interface found on the WebView under
 * JsBridgeManager.INTERFACE_NAME. setUp puts a WebView with id 42 and a plain FrameLayout with id
 * 43 inside a running ReactRootView, installs the bridge engine on 42 and registers getUser. The
 * tests then check that page calls become tt_bridge_method_call_event events, that JavaScript
 * answers and events return to the page as evaluated script, and that unregistered names,
 * uninstall and a non-WebView id are refused.
 */
package com.cg.heaven.mersea_app.modules.bytebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.fendalia.start.JsSide;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ByteBridgeManagerTest {
    private static final String EVENT = "tt_bridge_method_call_event";
    private JsSide js;
    private WebView webView;
    /**
     * The id returned by installBridgeEngine; call events and bridgeCallback both carry it.
     */
    private int bridgeId;

    @Before
    public void setUp() throws Exception {
        ReactInstanceManager manager = new ReactInstanceManager(RuntimeEnvironment.getApplication(),
                Arrays.asList(new ByteBridgePackage()), null);
        js = new JsSide(manager, System.out);
        // The WebView and the plain view are placed under the React root in a fully set-up
        // activity, and every module call addresses them by the ids 42 and 43.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactRootView root = new ReactRootView(activity);
        activity.setContentView(root);
        root.startReactApplication(manager, "app", null);
        webView = new WebView(activity);
        webView.setId(42);
        root.addView(webView);
        FrameLayout plain = new FrameLayout(activity);
        plain.setId(43);
        root.addView(plain);
        // Started only after both views are attached; the calls below then address them by id.
        js.start();
        bridgeId = ((Number) js.call("ByteBridgeManager.installBridgeEngine", 42).await(2000).value).intValue();
        // registerBridge answers with the same bridge id that the install returned.
        assertEquals(bridgeId, ((Number) js.call("ByteBridgeManager.registerBridge", 42, new JSONArray("['getUser']")).await(2000).value).intValue());
    }

    /** Calls the bridge as the page would and returns what the WebView was sent back. */
    private String page(String name, String params, String callbackId) {
        ((JsBridgeManager.JsInterface) shadowOf(webView).getJavascriptInterface(JsBridgeManager.INTERFACE_NAME)).call(name, params, callbackId);
        // Runs pending work before reading the last evaluated script, so an answer the bridge has
        // queued is seen.
        JsSide.idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void pageCallReachesJsAndUnregisteredFallsThrough() throws Exception {
        page("getUser", "{\"id\": 5}", "cb1");
        ReadableMap call = (ReadableMap) js.events(EVENT).get(0).data;
        assertEquals(bridgeId, call.getInt("bridgeId"));
        // Call ids start at 1 for the first page call after setUp, and bridgeCallback uses this
        // number to reach the page's callback id.
        assertEquals(1, call.getInt("callId"));
        assertEquals("getUser", call.getString("bridgeName"));
        assertEquals(5, call.getMap("params").getInt("id"));
        // An unregistered name is answered directly to the page with code -2 under its callback id
        // and emits no event, so the count stays at one.
        String answer = page("other", null, "cb2");
        assertTrue(answer, answer.contains("\"callback_id\":\"cb2\"") && answer.contains("\"code\":-2"));
        assertEquals(1, js.events(EVENT).size());
    }

    @Test
    public void bridgeCallbackAnswersThePage() throws Exception {
        page("getUser", null, "cb1");
        // callId 1 maps back to cb1. The data, including its nested object and array, is carried
        // into the answer as JSON.
        js.call("ByteBridgeManager.bridgeCallback", 42, new JSONObject("{bridgeId: " + bridgeId + ", callId: 1, code: 1, data: {name: 'ann', tags: ['a']}}")).await(2000);
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"callback_id\":\"cb1\",\"code\":1,") && answer.contains("\"name\":\"ann\"") && answer.contains("\"tags\":[\"a\"]"));
        page("getUser", null, "cb2");
        // A code of -997 reaches the page as -2, not as sent.
        js.call("ByteBridgeManager.bridgeCallback", 42, new JSONObject("{bridgeId: " + bridgeId + ", callId: 2, code: -997}")).await(2000);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"callback_id\":\"cb2\",\"code\":-2"));
        // Without a callId, the call is rejected with the message checked below.
        JsSide.Reply bad = js.call("ByteBridgeManager.bridgeCallback", 42, new JSONObject("{bridgeId: " + bridgeId + ", code: 1}")).await(2000);
        assertEquals("callback params error", bad.error.getString("message"));
    }

    @Test
    public void sendEventReachesThePage() throws Exception {
        // sendEvent resolves at once, but its script reaches the WebView only after idling.
        assertTrue(js.call("ByteBridgeManager.sendEvent", 42, "refresh", new JSONObject("{page: 2}")).await(2000).resolved);
        JsSide.idle();
        String sent = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("\"event\":\"refresh\",\"data\":{\"page\":2}"));
        // An empty event name is rejected with code "-1".
        assertEquals("-1", js.call("ByteBridgeManager.sendEvent", 42, "", null).await(2000).error.getString("code"));
    }

    @Test
    public void unregisterAndUninstallStopCalls() throws Exception {
        // After unregistering, getUser falls through like any unknown name. After uninstalling,
        // even a re-registered name does, and neither call reaches JavaScript.
        js.call("ByteBridgeManager.unregisterBridge", 42, new JSONArray("['getUser']")).await(2000);
        assertTrue(page("getUser", null, "cb1").contains("\"code\":-2"));
        js.call("ByteBridgeManager.registerBridge", 42, new JSONArray("['getUser']")).await(2000);
        js.call("ByteBridgeManager.uninstallBridgeEngine", 42).await(2000);
        assertTrue(page("getUser", null, "cb2").contains("\"code\":-2"));
        assertEquals(0, js.events(EVENT).size());
        // Id 43 is a FrameLayout, so installing there is rejected.
        JsSide.Reply none = js.call("ByteBridgeManager.installBridgeEngine", 43).await(2000);
        assertEquals("-1", none.error.getString("code"));
        assertEquals("can not find WebView", none.error.getString("message"));
    }
}

/*
 * Runs the FeelGood React module against a local SurveyServer that answers the "feedback" event
 * with task t1 and delayed task t2. setUp starts the server and runs the app's SDK start. It then
 * builds a React instance with FeelGoodPackage, mounts it in a ReactRootView of a resumed
 * activity, and inits the module with appKey k and user 7, so every test starts from that state.
 * Tests cover init argument checks, numeric user ids past int range, and mapping a survey response
 * to a JS map. They also cover trigger and open calls that show a survey dialog, and an embedded
 * RNFeelGoodWebView that loads, reloads, resets and reports errors. Page loads run on background
 * threads, so waitFor idles the looper.
 */
package com.fendalia.modules.feelgood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.feelgood.ADFeelGoodManager;
import com.bytedance.feelgood.entity.SurveyResponse;
import com.bytedance.feelgood.server.SurveyServer;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.fendalia.modules.commonservice.CommonServiceManager;
import com.fendalia.start.JsSide;
import com.ss.android.common.applog.TeaAgent;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeelGoodModuleTest {
    /**
     * A survey in the shape triggerEvent returns; each task setting is a JSON string, not a nested
     * object.
     */
    private static final String SURVEY = "{taskList:['t1'], delayTaskList:[], taskSettings:{t1:'{\"title\":\"How was it?\"}'}}";
    private SurveyServer server;
    private JsSide js;
    private ReactRootView root;

    @Before
    public void setUp() throws Exception {
        server = SurveyServer.start(new JSONObject(
                "{feedback: [{id: 't1', setting: {title: 'How was it?'}}, {id: 't2', delay: true}]}"));
        // Needed so that a device id is registered for init calls that leave deviceId out.
        CommonServiceManager.init(RuntimeEnvironment.getApplication()); // the app's SDK start after consent
        ReactInstanceManager manager = new ReactInstanceManager(RuntimeEnvironment.getApplication(),
                Arrays.asList(new FeelGoodPackage()), null);
        js = new JsSide(manager, System.out);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new ReactRootView(activity);
        activity.setContentView(root);
        // The root view must be running the instance before UIManager calls can create views under
        // its tag.
        root.startReactApplication(manager, "app", null);
        manager.onHostResume(activity, () -> { });
        js.start();
        // Every test relies on this init, so a failure here stops the test at setup.
        assertTrue(js.call("FeelGoodManager.init", new JSONObject("{appKey: 'k', deviceId: 'd1', userId: 7, userName: 'n'}")).await(5000).resolved);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (page requests go through background threads). */
    private static void waitFor(BooleanSupplier condition) {
        // Runs up to 400 rounds of 25 ms, about 10 s in all, and stops as soon as the condition
        // holds.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            JsSide.idleFor(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static ReadableMap map(JsSide.Reply reply) {
        // The failure message carries the call name and the rejection, so a failed call shows why
        // it failed.
        assertTrue(reply.name + " " + reply.error, reply.resolved);
        return (ReadableMap) reply.value;
    }

    @Test
    public void initRejectsMissingIds() throws Exception {
        // An empty appKey is rejected with code "-1".
        assertEquals("-1", js.call("FeelGoodManager.init", new JSONObject("{appKey: '', deviceId: 'd', userId: 'u', userName: 'n'}")).await(5000).error.getString("code"));
        JsSide.Reply noUser = js.call("FeelGoodManager.init", new JSONObject("{appKey: 'k', deviceId: 'd', userId: '', userName: 'n'}")).await(5000);
        assertEquals("deviceId or userId can not be empty", noUser.error.getString("message"));
        // no deviceId: the device id registered at the app's SDK start is used
        assertTrue(js.call("FeelGoodManager.init", new JSONObject("{appKey: 'k', deviceId: '', userId: 'u', userName: 'n'}")).await(5000).resolved);
        assertTrue(js.call("FeelGoodManager.init", new JSONObject("{appKey: 'k', userId: 'u', userName: 'n'}")).await(5000).resolved);
        assertEquals(TeaAgent.getServerDeviceId(), ADFeelGoodManager.getInstance().getAdFeelGoodConfig().deviceId);
    }

    @Test
    public void initKeepsNumericUserIdBeyondInt() throws Exception {
        // 5000000000 exceeds Integer.MAX_VALUE (2147483647), and the config must keep it as the
        // full decimal string.
        assertTrue(js.call("FeelGoodManager.init", new JSONObject("{appKey: 'k', deviceId: 'd1', userId: 5000000000, userName: 'n'}")).await(5000).resolved);
        assertEquals("5000000000", ADFeelGoodManager.getInstance().getAdFeelGoodConfig().userId);
    }

    @Test
    public void surveyWithoutTaskSettingsGivesEmptySettings() {
        SurveyResponse response = new SurveyResponse();
        response.data = new SurveyResponse.Data();
        response.data.taskList.add("t1");
        // Null settings must come out as an empty map, not as a missing entry.
        response.data.taskSettings = null;
        WritableMap survey = FeelGood.surveyResponse2WritableMap(response);
        assertEquals("t1", survey.getArray("taskList").getString(0));
        assertFalse(survey.getMap("taskSettings").keySetIterator().hasNextKey());
    }

    @Test
    public void triggerEventAnswersFromServer() throws Exception {
        // The second argument is an empty params object.
        ReadableMap survey = map(js.call("FeelGoodManager.triggerEvent", "feedback", new JSONObject()).await(5000));
        assertEquals("t1", survey.getArray("taskList").getString(0));
        assertEquals("t2", survey.getArray("delayTaskList").getString(0));
        // The t1 setting comes back as a JSON string and is parsed here to reach its title.
        assertEquals("How was it?", new JSONObject(survey.getMap("taskSettings").getString("t1")).getString("title"));
        // An empty event id is rejected with code 40002.
        JsSide.Reply error = js.call("FeelGoodManager.triggerEvent", "", null).await(5000);
        assertEquals("40002", error.error.getString("code"));
        assertEquals("event_id is required", error.error.getString("message"));
    }

    @Test
    public void triggerEventAndOpenShowsDialogUntilClosed() throws Exception {
        ReadableMap survey = map(js.call("FeelGoodManager.triggerEventAndOpenWithEvent", "feedback", new JSONObject()).await(5000));
        assertEquals("t1", survey.getArray("taskList").getString(0));
        // The dialog appears after the reply, from a background load, so the test has to wait for
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The page is loaded through loadDataWithBaseURL, and its base URL carries the task id and
        // the app key from init.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().baseUrl.contains("/survey/t1?app_key=k"));
        // Closing without finishing the survey must hide the dialog and emit exactly one close
        // event with success false.
        js.call("FeelGoodManager.closeTask").await(500);
        assertFalse(dialog.isShowing());
        List<JsSide.Emitted> closed = js.events("feelGoodManager_did_close_modal");
        assertEquals(1, closed.size());
        assertEquals("t1", ((ReadableMap) closed.get(0).data).getString("taskId"));
        assertFalse(((ReadableMap) closed.get(0).data).getBoolean("success"));
    }

    @Test
    public void openWithEventOpensGivenTask() throws Exception {
        // Opens the first task of the given survey without asking the server; code 0 means it
        // opened.
        ReadableMap opened = map(js.call("FeelGoodManager.openWithEvent", new JSONObject(SURVEY), null).await(5000));
        assertEquals("t1", opened.getString("taskId"));
        assertEquals(0, opened.getInt("code"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        JsSide.Reply none = js.call("FeelGoodManager.openWithEvent",
                new JSONObject("{taskList:[], delayTaskList:[], taskSettings:{}}"), null).await(5000);
        assertEquals("no task, can not open", none.error.getString("message"));
    }

    @Test
    public void embeddedViewLoadsReloadsAndResets() throws Exception {
        // Creates view 42 of type RNFeelGoodWebView and attaches it to the root, as the JS
        // renderer would.
        js.call("UIManager.createView", 42, "RNFeelGoodWebView", root.getRootViewTag(), new JSONObject()).await(500);
        js.call("UIManager.setChildren", root.getRootViewTag(), new JSONArray("[42]")).await(500);
        assertEquals("t1", map(js.call("FeelGoodManager.loadWebViewWithTask", new JSONObject(SURVEY), new JSONObject(), 42).await(5000)).getString("taskId"));
        waitFor(() -> js.events("onFeelGoodWebViewLoad").size() == 1);
        // Load events carry the view's tag, so JS can tell which view loaded.
        assertEquals(42, js.events("onFeelGoodWebViewLoad").get(0).tag);
        js.call("FeelGoodManager.reloadWebView", 42).await(500);
        waitFor(() -> js.events("onFeelGoodWebViewLoad").size() == 2);
        js.call("FeelGoodManager.resetWebViewForm", 42).await(500);
        // The native view is a FrameLayout whose first child is the WebView.
        WebView webView = (WebView) ((FrameLayout) root.findViewById(42)).getChildAt(0);
        // The reset is done by evaluating script containing reset() in the page.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("reset()"));

        // The server only knows t1 and t2, so task "gone" ends in an error event carrying that
        // task id.
        js.call("FeelGoodManager.loadWebViewWithTask", new JSONObject(SURVEY.replace("t1", "gone")), new JSONObject(), 42).await(5000);
        waitFor(() -> js.events("onFeelGoodWebViewError").size() == 1);
        assertEquals("gone", ((ReadableMap) js.events("onFeelGoodWebViewError").get(0).data).getString("taskId"));

        // A plain FrameLayout with id 43 exists but is not an RNFeelGoodWebView, so loading into
        // it must be rejected.
        FrameLayout plain = new FrameLayout(root.getContext());
        plain.setId(43);
        root.addView(plain);
        JsSide.Reply missing = js.call("FeelGoodManager.loadWebViewWithTask", new JSONObject(SURVEY), new JSONObject(), 43).await(5000);
        assertEquals("can not find RNFeelGoodWebView", missing.error.getString("message"));
    }
}

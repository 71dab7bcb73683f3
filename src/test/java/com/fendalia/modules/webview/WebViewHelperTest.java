/*
 * Mounts a React root view on a resumed activity, places a WebView with id 42 through the
 * PlaceWebView start action, and checks the WebViewHelper module's answers for it. Info for the
 * tag reports the last loaded url, whether back is possible and the tag itself; clearHistory makes
 * canGoBack false; a tag that names a plain view rejects with "-1". The keyboard workaround, once
 * added, changes the root's layout height on a global layout pass, and removing it puts
 * MATCH_PARENT back. The JS calls go through JsSide, which looks up the module by its JS name.
 */
package com.fendalia.modules.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.fendalia.start.JsSide;
import com.fendalia.start.StartContext;
import com.fendalia.start.actions.PlaceWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewHelperTest {

    @Test
    public void answersForTheWebViewUnderATag() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactInstanceManager m = new ReactInstanceManager(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new WebViewHelperPackage()), null);
        // Resuming the host with this activity gives the module a current activity in which to
        // look up views by tag.
        m.onHostResume(activity, () -> { });
        JsSide js = new JsSide(m, null);
        ReactRootView root = new ReactRootView(activity);
        activity.setContentView(root);
        root.startReactApplication(m, "fendalia", null);
        js.start();
        // Bundles application, activity, manager, JsSide and System.out for the start action, so
        // its output is printed.
        StartContext ctx = new StartContext(RuntimeEnvironment.getApplication(), activity, m, js, System.out);
        new PlaceWebView().run(ctx, new JSONObject("{\"tag\": 42}"));
        WebView webView = activity.findViewById(42);
        // After two loads the history holds an earlier entry, so the info reports the second url
        // and canGoBack true.
        for (String url : new String[] {"https://a.test/", "https://b.test/"}) {
            shadowOf(webView).pushEntryToHistory(url); // Robolectric's WebView keeps no history itself
            webView.loadUrl(url);
        }
        View plain = new View(activity);
        // A view that is not a WebView under tag 43, so the lookup must reject rather than answer.
        plain.setId(43);
        root.addView(plain);

        ReadableMap info = (ReadableMap) js.call("WebViewHelper.getWebViewInfo", 42).await(5000).value;
        assertEquals("https://b.test/", info.getString("url"));
        assertEquals(true, info.getBoolean("canGoBack"));
        assertEquals(42, info.getInt("target"));
        // Awaited so the history is cleared before canGoBack is asked.
        js.call("WebViewHelper.clearHistory", 42).await(5000);
        assertEquals(false, js.call("WebViewHelper.canGoBack", 42).await(5000).value);
        assertEquals("-1", js.call("WebViewHelper.getWebViewInfo", 43).await(5000).error.getString("code"));

        // Not awaited: call() already idles the main looper before returning, and the method
        // answers nothing.
        js.call("WebViewHelper.addKeyboardWorkaround");
        // A global layout pass is what runs the workaround's listener, changing the root height.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertNotEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().height);
        js.call("WebViewHelper.removeKeyboardWorkaround");
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().height);
    }
}

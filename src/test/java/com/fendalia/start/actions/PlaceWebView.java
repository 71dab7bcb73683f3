package com.fendalia.start.actions;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {"host": "PlaceWebView", "tag": 42, "url": "https://..."}: puts a WebView under the root view with
 * that tag, as the JS side would render one, and loads "url" (a list: each address in turn, each
 * page entering the back history).
 */
public class PlaceWebView implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        WebView webView = new WebView(ctx.activity);
        webView.setId(step.getInt("tag"));
        ctx.rootView().addView(webView);
        ctx.out.println("webview placed under tag " + webView.getId());
        JSONArray urls = step.optJSONArray("url");
        if (urls == null && step.has("url")) {
            urls = new JSONArray().put(step.getString("url"));
        }
        for (int i = 0; urls != null && i < urls.length(); i++) {
            webView.loadUrl(urls.getString(i));
            shadowOf(webView).pushEntryToHistory(urls.getString(i)); // the page loaded
            ctx.out.println("webview " + webView.getId() + " loaded " + urls.getString(i));
        }
    }
}

package com.fendalia.start.actions;

import android.webkit.WebView;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;

/** {"host": "PlaceWebView", "tag": 42}: puts a WebView under the root view with that tag, as the JS side would render one. */
public class PlaceWebView implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        WebView webView = new WebView(ctx.activity);
        webView.setId(step.getInt("tag"));
        ctx.rootView().addView(webView);
        ctx.out.println("webview placed under tag " + webView.getId());
    }
}

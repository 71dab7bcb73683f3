package com.fendalia.start.actions;

import android.app.Dialog;
import android.webkit.WebView;

import com.bytedance.feelgood.ADFeelGoodManager;
import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The survey page's part (no JS runs under Robolectric): {"host": "SurveyPage", "message": "submit"}
 * posts "submit" or "close" to the page interface of the open survey dialog, as the page's buttons do.
 */
public class SurveyPage implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = dialog == null || !dialog.isShowing() ? null
                : StartContext.find(dialog.getWindow().getDecorView(), WebView.class);
        Object pageInterface = page == null ? null : Shadows.shadowOf(page).getJavascriptInterface(ADFeelGoodManager.PAGE_INTERFACE);
        if (pageInterface == null) {
            ctx.out.println("page: no survey open");
            return;
        }
        ctx.out.println("page posts " + step.getString("message"));
        ((ADFeelGoodManager.PageInterface) pageInterface).postMessage(step.getString("message"));
        ctx.idle(100);
    }
}

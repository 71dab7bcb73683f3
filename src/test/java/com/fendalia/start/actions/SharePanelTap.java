/*
 * Takes the latest AlertDialog, prints its items and taps the one at the step's 0-based index,
 * then idles for "wait", default 500.
 */
package com.fendalia.start.actions;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

/** {"host": "SharePanelTap", "item": 2}: prints the open share panel's items and taps the given one (0-based). */
public class SharePanelTap implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        AlertDialog panel = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // An index past the items throws ArrayIndexOutOfBoundsException while building the
        // message, before any click.
        CharSequence[] items = shadowOf(panel).getItems();
        int item = step.getInt("item");
        ctx.out.println("panel: " + String.join(" | ", items) + " -> tap " + items[item]);
        shadowOf(panel).clickOnItem(item);
        ctx.idle(step.optLong("wait", 500));
    }
}

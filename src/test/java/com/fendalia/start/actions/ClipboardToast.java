/*
 * Prints the clipboard's first item as text and the text of the most recent toast, to show what
 * the app copied and announced.
 */
package com.fendalia.start.actions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/** {"host": "ClipboardToast"}: prints the device's clipboard text and the latest toast. */
public class ClipboardToast implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        ClipData clip = ((ClipboardManager) ctx.app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // With nothing on the clipboard the clip is null, so "clipboard: null" is printed; only
        // item 0 is read.
        ctx.out.println("clipboard: " + (clip == null ? null : clip.getItemAt(0).getText()));
        ctx.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}

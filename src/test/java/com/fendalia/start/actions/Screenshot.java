/*
 * Renders the activity's decor view into an ARGB bitmap, draws the latest dialog's decor on top
 * when it is showing, and writes the result as a PNG, creating parent folders first.
 */
package com.fendalia.start.actions;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** {"host": "Screenshot", "file": "target-start/screen.png"} (relative to app/): saves the activity's window, and a dialog over it, as a PNG. */
public class Screenshot implements HostAction {
  @Override
  public void run(StartContext ctx, JSONObject step) throws Exception {
    save(ctx, new File(step.optString("file", "target-start/screen.png")));
  }

  public static void save(StartContext ctx, File file) throws Exception {
    View decor = ctx.activity.getWindow().getDecorView();
    // createBitmap rejects a width or height of 0, so a window that is not laid out gives a 1x1
    // image instead of an exception.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    decor.draw(canvas);
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      // The dialog's decor is drawn at the canvas origin, not at its on-screen position.
      dialog.getWindow().getDecorView().draw(canvas);
    }
    // The absolute form is used so that a bare name like "screen.png" still has a parent folder.
    File parent = file.getAbsoluteFile().getParentFile();
    if (parent != null) {
      parent.mkdirs();
    }
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality value 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    ctx.out.println("screenshot " + file.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
  }
}

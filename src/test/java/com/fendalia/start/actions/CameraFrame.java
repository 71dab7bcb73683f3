/*
 * Feeds a still image to a React Native camera view as one frame: run decodes the file into an
 * ARGB bitmap, and hand delivers it to the view registered under the given tag through the UI
 * manager.
 */
package com.fendalia.start.actions;

import android.graphics.Bitmap;

import com.bytedance.empower.app.scancode.RCTCameraViewManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.fendalia.start.HostAction;
import com.fendalia.start.JsSide;
import com.fendalia.start.StartContext;

import org.json.JSONObject;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

/** {"host": "CameraFrame", "tag": 42, "image": "qr.png"}: the camera view under the tag (made by UIManager.createView "RCTCameraView") sees the image as a frame. */
public class CameraFrame implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        BufferedImage image = ImageIO.read(ctx.file(step.getString("image")));
        int w = image.getWidth();
        int h = image.getHeight();
        // getRGB with scansize w returns the pixels row by row as ARGB ints, which is the layout
        // createBitmap expects for ARGB_8888.
        Bitmap frame = Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
        hand(ctx.manager.getCurrentReactContext(), step.getInt("tag"), frame);
    }

    public static void hand(ReactContext context, int tag, Bitmap frame) {
        // The frame reaches the view through a queued UI block, not a direct call; the view under
        // the tag must be a CameraView for the cast to succeed.
        context.getNativeModule(UIManagerModule.class).addUIBlock(
                m -> ((RCTCameraViewManager.CameraView) m.resolveView(tag)).onFrame(frame));
        JsSide.idle();
    }
}

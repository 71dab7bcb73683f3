/*
 * Checks on Robolectric that the camera view from RCTCameraViewPackage decodes QR codes in frames
 * handed to it and reports them to JavaScript as onBarCodeRead events. Frames with no code must
 * report nothing. JsSide plays the JavaScript side: it starts React, creates the view with tag 42
 * and collects the events emitted.
 */
package com.bytedance.empower.app.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.fendalia.start.JsSide;
import com.fendalia.start.actions.CameraFrame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanCodeTest {

    @Test
    public void aScannedQrCodeReachesJsAndABlankFrameSendsNothing() throws Exception {
        JsSide js = new JsSide(new ReactInstanceManager(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new RCTCameraViewPackage()), null), null);
        js.start();
        js.call("UIManager.createView", 42, "RCTCameraView", 1, new JSONObject());

        // An all-white 200x200 frame holds no code, so no event may be emitted for it.
        int[] blank = new int[200 * 200];
        Arrays.fill(blank, Color.WHITE);
        CameraFrame.hand(js.context(), 42, Bitmap.createBitmap(blank, 200, 200, Bitmap.Config.ARGB_8888));
        assertTrue(js.events("onBarCodeRead").isEmpty());

        // Encodes a known URL into a 200x200 QR matrix. Pixel i maps to column i % 200 and row i /
        // 200, so i = 403 is column 3, row 2.
        BitMatrix matrix = new QRCodeWriter().encode("https://scan.test/42", BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE;
        }
        CameraFrame.hand(js.context(), 42, Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
        JsSide.Emitted event = js.events("onBarCodeRead").get(0);
        ReadableMap data = (ReadableMap) event.data;
        assertEquals(42, event.tag);
        assertEquals("https://scan.test/42", data.getString("text"));
        // The type arrives as the ordinal of ZXing's BarcodeFormat, and bounds must hold at least
        // three entries.
        assertEquals(BarcodeFormat.QR_CODE.ordinal(), data.getInt("type"));
        assertTrue(data.getArray("bounds").size() >= 3);
    }
}

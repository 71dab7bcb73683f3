// Stand-in for the scan SDK's Enigma (maker's SDK, not fetched): a decoded code, decoded here with
// ZXing; the type is the ordinal of ZXing's BarcodeFormat.
package com.bytedance.empower.app.scancode.enigma;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

public class Enigma {
    private final String text;
    private final int type;
    private final TdPoint[] points;

    public Enigma(String text, int type, TdPoint[] points) {
        this.text = text;
        this.type = type;
        this.points = points;
    }

    /**
     * Decodes the first code in the frame; null when it holds none.
     */
    public static Enigma decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = new MultiFormatReader().decode(bitmap,
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            ResultPoint[] resultPoints = result.getResultPoints();
            TdPoint[] points = new TdPoint[resultPoints == null ? 0 : resultPoints.length];
            for (int i = 0; i < points.length; i++) {
                ResultPoint p = resultPoints[i];
                points[i] = p == null ? null : new TdPoint(p.getX(), p.getY());
            }
            return new Enigma(result.getText(), result.getBarcodeFormat().ordinal(), points);
        } catch (NotFoundException e) {
            return null;
        }
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public TdPoint[] getPoints() {
        return points;
    }
}

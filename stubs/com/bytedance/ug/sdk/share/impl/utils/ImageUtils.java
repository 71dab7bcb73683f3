// Stand-in for the share SDK's ImageUtils (maker's SDK, not fetched): JPEG bytes within a size.
package com.bytedance.ug.sdk.share.impl.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    /** The bitmap as JPEG, lowering the quality until it fits limitKb KB; null for no bitmap. */
    public static byte[] compressBitmapToByteArray(Bitmap bitmap, int limitKb) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        byte[] bytes;
        int quality = 100;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 10;
        } while (bytes.length > limitKb * 1024 && quality > 0);
        return bytes;
    }
}

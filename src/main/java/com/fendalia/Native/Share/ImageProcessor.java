/*
 * Turns an image URL into a local JPEG file for sharing. Glide preloads the URL as a bitmap with
 * hardware bitmaps disallowed, and the request listener does the work. On failure it reports false
 * with a null path. On success it writes the bitmap as a JPEG at quality 85 into a timestamped
 * file under the external cache's share_image directory, then reports whether that file exists.
 * Both listener methods return false, so Glide's normal handling still runs after them.
 */
package com.fendalia.Native.Share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fendalia.Native.Utils.File.FileUtils;
import com.fendalia.Native.Utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageProcessor {

    private static final String TAG = "ImageProcessor";

    /**
     * Called at most once per load, with success false and a null path when the download fails.
     */
    public interface ImageFileLoadListener {
        void onLoad(boolean success, String filePath);
    }

    /**
     * Downloads the image and writes it as a JPEG in the external cache; the listener, which may
     * be null, gets whether the file was written, with its path, or false with null.
     */
    public static void loadImageFile(final Context context, String imageUrl, final ImageFileLoadListener listener) {
        Logger.d(TAG, "glide download image file, url=" + imageUrl);
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoad(false, null);
                        }
                        Logger.d(TAG, "image download failed: " + (e == null ? "" : e.getMessage()));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // With a finishing Activity the bitmap is dropped and the listener is
                        // never called, so the caller gets no result.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return false;
                        }
                        File shareDir = new File(context.getExternalCacheDir(), "share_image");
                        // File.delete removes a directory only when it is empty, so earlier share
                        // files usually stay; mkdirs makes the directory exist again if it was
                        // removed.
                        shareDir.delete();
                        shareDir.mkdirs();
                        // The millisecond timestamp keeps names apart between calls, for example
                        // share_image_tmp_123.jpeg.
                        File targetFile = new File(shareDir, String.format("share_image_tmp_%s.jpeg", System.currentTimeMillis()));
                        FileUtils.newFileWithPath(targetFile.getAbsolutePath());
                        try {
                            FileOutputStream outStream = new FileOutputStream(targetFile);
                            resource.compress(Bitmap.CompressFormat.JPEG, 85, outStream); // jpg 波动压缩
                            outStream.flush();
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger.d(TAG, e.getMessage());
                            // The partial file is removed so the exists check below reports false.
                            targetFile.delete();
                        }
                        if (listener != null) {
                            // Success means the file exists; the path is passed even when the
                            // write failed.
                            listener.onLoad(targetFile.exists(), targetFile.getAbsolutePath());
                        }
                        return false;
                    }
                })
                .apply(new RequestOptions().disallowHardwareConfig())
                .preload();
    }

}

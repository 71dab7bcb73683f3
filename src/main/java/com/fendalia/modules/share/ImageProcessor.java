/*
 * Downloads an image URL with Glide as a software bitmap, saves it as a JPEG in a "share_image"
 * folder under the external cache directory, and reports the result to an ImageFileLoadListener. A
 * failed load calls onLoad(false, null). A successful load calls onLoad with whether the file
 * exists and its absolute path. When the context is a finishing Activity, the listener is never
 * called. Both callbacks return false, so Glide goes on with its default handling.
 */
package com.fendalia.modules.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fendalia.modules.utils.Logger;
import com.fendalia.modules.utils.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageProcessor {
    private final static String TAG = "ImageProcessor";

    public static void loadImageFile(Context context, String url, ImageFileLoadListener listener) {
        Logger.d(TAG, "glide download image file, url=" + url);

        Glide.with(context)
                .asBitmap()
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoad(false, null);
                        }
                        Logger.d(TAG, "image download failed: " + (e != null ? e.getMessage() : ""));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning here skips the listener, so a caller waiting on onLoad gets no
                        // callback in this case.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            // the activity is going away, skip writing the file
                            return false;
                        }

                        File shareDir = new File(context.getExternalCacheDir(), "share_image");
                        // File.delete removes the directory only when it is empty; mkdirs then
                        // makes sure it exists before the new file is created.
                        shareDir.delete();
                        shareDir.mkdirs();

                        // save the bitmap as a JPEG file and hand its path to the listener
                        File file = new File(shareDir, String.format("share_image_tmp_%s.jpeg", System.currentTimeMillis()));
                        FileUtils.newFileWithPath(file.getAbsolutePath());

                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            // Quality 85 on the 0 to 100 JPEG scale.
                            resource.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger.d(TAG, e.getMessage());
                            // The partial file is deleted, so file.exists() is false below and the
                            // listener gets success=false with a path that no longer exists.
                            file.delete();
                        }

                        Logger.d(TAG, "download image end, success=" + file.exists());

                        if (listener != null) {
                            listener.onLoad(file.exists(), file.getAbsolutePath());
                        }
                        return false;
                    }
                })
                .apply(new RequestOptions().disallowHardwareConfig())
                .preload();
    }
    /**
     * success is true only when the JPEG file exists after writing; filePath is null only when
     * Glide fails to load the image.
     */
    public interface ImageFileLoadListener {
        void onLoad(boolean success, String filePath);
    }
}

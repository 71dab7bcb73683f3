package com.fendalia.modules.share;

import android.app.Activity;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.callback.ImageShareCallback;
import com.fendalia.modules.utils.ActivityLifecycleStack;

/**
 * Downloads the content's remote image into the share image folder (ImageProcessor) and hands
 * back the local file path, for the system share sheet.
 */
public class ImgShareHelper {

    public void shareImage(ShareContent content, final ImageShareCallback callback, boolean download) {
        Activity activity = ActivityLifecycleStack.getTopActivity();
        if (activity == null) {
            callback.onShareFailed();
            return;
        }
        ImageProcessor.loadImageFile(activity, content.getImageUrl(), new ImageProcessor.ImageFileLoadListener() {
            @Override
            public void onLoad(boolean success, String filePath) {
                if (success) {
                    callback.onShareSuccess(filePath);
                } else {
                    callback.onShareFailed();
                }
            }
        });
    }
}

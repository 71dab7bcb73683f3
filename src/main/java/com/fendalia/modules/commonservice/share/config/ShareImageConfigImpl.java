/*
 * Loads share images as bitmaps with Glide and hands the result to the SDK's GetImageCallback.
 */
package com.fendalia.modules.commonservice.share.config;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.ug.sdk.share.api.callback.GetImageCallback;
import com.bytedance.ug.sdk.share.api.depend.IShareImageConfig;
import com.fendalia.MainApplication;

public class ShareImageConfigImpl implements IShareImageConfig {
    @Override
    public void getImageBitmap(String url, final GetImageCallback callback) {
        // An empty or null url returns without calling the callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Glide is bound to the application instance, so the load is not cancelled with an
        // activity. Only onResourceReady is overridden, so a failed load calls back nothing.
        Glide.with(MainApplication.getInst()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onSuccess(resource);
                }
            }
        }) ;
    }
}

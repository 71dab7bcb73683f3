// Stand-in for the share SDK's ImageShareBitmapCallback (maker's SDK, not fetched).
package com.bytedance.ug.sdk.share.impl.callback;

import android.graphics.Bitmap;

public interface ImageShareBitmapCallback {
    void onShareSuccess(Bitmap bitmap);

    void onShareFailed();
}

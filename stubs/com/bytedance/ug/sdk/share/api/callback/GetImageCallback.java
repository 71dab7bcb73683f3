// Stand-in for the share SDK's GetImageCallback (maker's SDK, not fetched).
package com.bytedance.ug.sdk.share.api.callback;

import android.graphics.Bitmap;

public interface GetImageCallback {
    void onSuccess(Bitmap bitmap);
}

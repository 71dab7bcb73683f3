// Stand-in for the Douyin open SDK's DouYinOpenApiFactory (maker's SDK, not fetched).
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    public static DouYinOpenApi create(Activity activity) {
        return activity == null ? null : new DouYinOpenApi(activity);
    }
}

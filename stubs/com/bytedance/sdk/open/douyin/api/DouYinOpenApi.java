// Stand-in for the Douyin open SDK's DouYinOpenApi (maker's SDK, not fetched). The Douyin app is a
// device: a request is an intent to its package, and its answer is an intent to the caller's
// entry activity with the extras "type", "error_code", "error_msg" and "extras".
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class DouYinOpenApi {
    public static final String PACKAGE_NAME = "com.ss.android.ugc.aweme";
    private final Activity mActivity;

    public DouYinOpenApi(Activity activity) {
        mActivity = activity;
    }

    public boolean isAppInstalled() {
        try {
            mActivity.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean share(Bundle request) {
        if (!isAppInstalled()) {
            return false;
        }
        mActivity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(PACKAGE_NAME)
                .putExtra("caller", mActivity.getPackageName()).putExtras(request));
        return true;
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (intent == null || !intent.hasExtra("type")) {
            handler.onErrorIntent(intent);
            return false;
        }
        BaseResp resp = new BaseResp(intent.getIntExtra("type", 0));
        resp.errorCode = intent.getIntExtra("error_code", 0);
        resp.errorMsg = intent.getStringExtra("error_msg");
        resp.extras = intent.getBundleExtra("extras");
        handler.onResp(resp);
        return true;
    }
}

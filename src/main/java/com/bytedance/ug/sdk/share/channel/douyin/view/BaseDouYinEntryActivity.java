/*
 * Entry activity that takes a result intent from the DouYin open SDK, turns the response into a
 * ShareResult for the share SDK's registered callback, and closes itself at once. onCreate builds
 * the API and hands it the launch intent with this activity as the IApiEventHandler for its onReq,
 * onResp and onErrorIntent callbacks. It then finishes and, when this activity was the task root,
 * starts the host app's launcher intent. onResp reads the current callback and channel type from
 * the ShareSdkManager singleton and clears the callback after one delivery.
 */
package com.bytedance.ug.sdk.share.channel.douyin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.ug.sdk.share.api.callback.ShareEventCallback;
import com.bytedance.ug.sdk.share.api.entity.ShareResult;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;

public class BaseDouYinEntryActivity extends Activity implements IApiEventHandler {
    public DouYinOpenApi mDYOpenApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mDYOpenApi = DouYinOpenApiFactory.create(this);
        if(mDYOpenApi != null){
            mDYOpenApi.handleIntent(getIntent(), this);
        }
        Intent intent = null;
        // isTaskRoot is read before finish(), because only an activity that opened its own task
        // needs the app's launcher intent started after it closes.
        if (isTaskRoot()) {
            intent = getLaunchIntentForPackage(this, getPackageName());
        }
        finish();
        if (intent != null) {
            // Any failure to start is swallowed, since this activity has already finished.
            try {
                startActivity(intent);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        ShareEventCallback shareEventCallback = ShareSdkManager.getInstance().getShareEventCallback();
        // With no registered callback or no response there is nowhere to deliver a result, so the
        // activity only finishes.
        if (shareEventCallback == null || baseResp == null) {
            finish();
            return;
        }
        ShareChannelType type = ShareSdkManager.getInstance().getCurrentShareChannelType();
        // 10014 is the default code and is kept for every response type other than 4 and 6.
        ShareResult res = new ShareResult(10014, type);
        int errorCode = baseResp.errorCode;
        // For type 4, errorCode 0 becomes 10000, -2 becomes 10001 and anything else 10002; for
        // example, errorCode -2 yields 10001.
        if (baseResp.getType() == 4) {
            if (errorCode == 0) {
                res.errorCode = 10000;
            } else if (errorCode == -2) {
                res.errorCode = 10001;
            } else {
                res.errorCode = 10002;
            }
        } else if (baseResp.getType() == 6) {
            // Type 6 uses its own codes: 20000 maps to 10000, 20013 to 10001, and the rest to
            // 10002.
            if (errorCode == 20000) {
                res.errorCode = 10000;
            } else if (errorCode == 20013) {
                res.errorCode = 10001;
            } else {
                res.errorCode = 10002;
            }
        }
        // The raw SDK code, extras and message are passed along unchanged, so the callback can
        // tell apart failures that share one mapped code.
        res.detailErrorCode = errorCode;
        res.extraBundle = baseResp.extras;
        res.errorMsg = baseResp.errorMsg;
        shareEventCallback.onShareResultEvent(res);
        // Clearing the callback after delivery means a later response finds null and only finishes
        // the activity.
        ShareSdkManager.getInstance().resetShareEventCallback();
    }

    @Override
    public void onErrorIntent(Intent intent) {

    }

    /**
     * Returns null when the package has no launch activity; otherwise it adds the LAUNCHER
     * category if it is missing.
     */
    private Intent getLaunchIntentForPackage(Context ctx, String packageName) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return null;
        } else {
            if (!intent.hasCategory("android.intent.category.LAUNCHER")) {
                intent.addCategory("android.intent.category.LAUNCHER");
            }

            // The package is cleared and RESET_TASK_IF_NEEDED is added so the intent acts like a
            // home-screen launch of the app.
            intent.setPackage(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            if (!(ctx instanceof Activity)) {
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            return intent;
        }
    }
}

// Stand-in for the Lark share SDK's LarkShareApi (maker's SDK, not fetched). The Lark app is a
// device: it is there when its package is installed, and a request is an intent to it carrying
// the message's fields as extras.
package com.ss.android.lark.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ss.android.lark.share.message.SendMessageToLark;

public class LarkShareApi implements ILarkShareApi {
    public static final String PACKAGE_NAME = "com.ss.android.lark";
    private final Context mContext;

    LarkShareApi(Context context) {
        mContext = context;
    }

    public static boolean isLarkSupportAPI(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isLarkAppInstalled() {
        return isLarkSupportAPI(mContext);
    }

    @Override
    public boolean isLarkSupportAPI() {
        return isLarkSupportAPI(mContext);
    }

    @Override
    public boolean sendReq(SendMessageToLark.Req req) {
        if (!isLarkAppInstalled() || req == null || req.mMediaMessage == null || req.mMediaMessage.mMediaObject == null) {
            return false;
        }
        Bundle message = new Bundle();
        req.mMediaMessage.mMediaObject.serialize(message);
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(PACKAGE_NAME).putExtras(message);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        return true;
    }
}

// Stand-in for the WeWork SDK's WWAPIFactory (Tencent's SDK, not fetched). The WeWork app is a
// device: it is there when its package is installed, and a message is an intent to it carrying
// the message's fields as extras.
package com.tencent.wework.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.wework.api.model.WWMediaMessage;

public class WWAPIFactory {
    public static final String PACKAGE_NAME = "com.tencent.wework";

    public static IWWAPI createWWAPI(final Context context) {
        return new IWWAPI() {
            private String mSchema;

            @Override
            public boolean registerApp(String schema) {
                mSchema = schema;
                return true;
            }

            @Override
            public boolean sendMessage(WWMediaMessage.WWMediaObject message) {
                try {
                    context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                Bundle extras = new Bundle();
                message.serialize(extras);
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(PACKAGE_NAME)
                        .putExtra("schema", mSchema).putExtras(extras);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
        };
    }
}

// Stand-in for the share SDK's WeChat callback screen (maker's SDK, not fetched): the WeChat app
// is a device here and sends no answer, so the screen only closes.
package com.bytedance.ug.sdk.share.channel.wechat.view;

import android.app.Activity;
import android.os.Bundle;

public class BaseWXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

// Stand-in for the share SDK's Lark callback screen (maker's SDK, not fetched): the Lark app
// is a device here and sends no answer, so the screen only closes.
package com.bytedance.ug.sdk.share.channel.feishu.view;

import android.app.Activity;
import android.os.Bundle;

public class BaseLarkShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

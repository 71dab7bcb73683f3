// Stand-in for the Lark share SDK's LarkShareApiFactory (maker's SDK, not fetched).
package com.ss.android.lark.share;

import android.content.Context;

public class LarkShareApiFactory {
    public static ILarkShareApi createLarkShareApi(Context context) {
        return context == null ? null : new LarkShareApi(context);
    }
}

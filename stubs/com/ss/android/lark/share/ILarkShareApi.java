// Stand-in for the Lark share SDK's ILarkShareApi (maker's SDK, not fetched).
package com.ss.android.lark.share;

import com.ss.android.lark.share.message.SendMessageToLark;

public interface ILarkShareApi {
    boolean isLarkAppInstalled();

    boolean isLarkSupportAPI();

    boolean sendReq(SendMessageToLark.Req req);
}

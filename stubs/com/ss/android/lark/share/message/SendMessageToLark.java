// Stand-in for the Lark share SDK's SendMessageToLark (maker's SDK, not fetched).
package com.ss.android.lark.share.message;

public class SendMessageToLark {
    public static class Req {
        public LarkMediaMessage mMediaMessage;
    }
}

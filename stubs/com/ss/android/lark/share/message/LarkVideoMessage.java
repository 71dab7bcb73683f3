// Stand-in for the Lark share SDK's LarkVideoMessage (maker's SDK, not fetched).
package com.ss.android.lark.share.message;

import android.os.Bundle;

public class LarkVideoMessage implements LarkMediaMessage.IMediaObject {
    public String mVideoUrl;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("lark_message_type", "LarkVideoMessage");
        bundle.putString("video_url", mVideoUrl);
    }
}

// Stand-in for the Lark share SDK's LarkWebpageMessage (maker's SDK, not fetched).
package com.ss.android.lark.share.message;

import android.os.Bundle;

public class LarkWebpageMessage implements LarkMediaMessage.IMediaObject {
    public String mUrl;
    public String mTitle;
    public String mContent;
    public byte[] mIconData;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("lark_message_type", "LarkWebpageMessage");
        bundle.putString("url", mUrl);
        bundle.putString("title", mTitle);
        bundle.putString("content", mContent);
        bundle.putByteArray("icon", mIconData);
    }
}

// Stand-in for the Lark share SDK's LarkTextMessage (maker's SDK, not fetched).
package com.ss.android.lark.share.message;

import android.os.Bundle;

public class LarkTextMessage implements LarkMediaMessage.IMediaObject {
    public String mText;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("lark_message_type", "LarkTextMessage");
        bundle.putString("text", mText);
    }
}

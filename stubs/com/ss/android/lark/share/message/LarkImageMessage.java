// Stand-in for the Lark share SDK's LarkImageMessage (maker's SDK, not fetched).
package com.ss.android.lark.share.message;

import android.os.Bundle;

public class LarkImageMessage implements LarkMediaMessage.IMediaObject {
    public String mImagePath;
    public byte[] mImageData;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("lark_message_type", "LarkImageMessage");
        bundle.putString("image_path", mImagePath);
        bundle.putByteArray("image_data", mImageData);
    }
}

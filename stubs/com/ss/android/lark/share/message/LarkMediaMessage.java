// Stand-in for the Lark share SDK's LarkMediaMessage (maker's SDK, not fetched).
package com.ss.android.lark.share.message;

import android.os.Bundle;

public class LarkMediaMessage {
    public IMediaObject mMediaObject;

    public interface IMediaObject {
        void serialize(Bundle bundle);
    }
}

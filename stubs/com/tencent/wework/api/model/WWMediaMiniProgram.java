// Stand-in for the WeWork SDK's WWMediaMiniProgram (Tencent's SDK, not fetched).
package com.tencent.wework.api.model;

import android.os.Bundle;

public class WWMediaMiniProgram extends WWMediaMessage.WWMediaObject {
    public String username;
    public String path;
    public byte[] hdImageData;

    @Override
    public void serialize(Bundle bundle) {
        super.serialize(bundle);
        bundle.putString("username", username);
        bundle.putString("path", path);
        bundle.putByteArray("hd_image_data", hdImageData);
    }
}

// Stand-in for the WeWork SDK's WWMediaImage (Tencent's SDK, not fetched).
package com.tencent.wework.api.model;

import android.os.Bundle;

public class WWMediaImage extends WWMediaMessage.WWMediaObject {
    public String fileName;
    public String filePath;

    @Override
    public void serialize(Bundle bundle) {
        super.serialize(bundle);
        bundle.putString("file_name", fileName);
        bundle.putString("file_path", filePath);
    }
}

// Stand-in for the WeWork SDK's WWMediaLink (Tencent's SDK, not fetched).
package com.tencent.wework.api.model;

import android.os.Bundle;

public class WWMediaLink extends WWMediaMessage.WWMediaObject {
    public String webpageUrl;
    public String thumbUrl;

    @Override
    public void serialize(Bundle bundle) {
        super.serialize(bundle);
        bundle.putString("webpage_url", webpageUrl);
        bundle.putString("thumb_url", thumbUrl);
    }
}

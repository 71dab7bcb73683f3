// Stand-in for the WeWork SDK's WWMediaText (Tencent's SDK, not fetched).
package com.tencent.wework.api.model;

import android.os.Bundle;

public class WWMediaText extends WWMediaMessage.WWMediaObject {
    public String text;

    public WWMediaText(String text) {
        this.text = text;
    }

    @Override
    public void serialize(Bundle bundle) {
        super.serialize(bundle);
        bundle.putString("text", text);
    }
}

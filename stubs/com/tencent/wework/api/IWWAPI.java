// Stand-in for the WeWork SDK's IWWAPI (Tencent's SDK, not fetched).
package com.tencent.wework.api;

import com.tencent.wework.api.model.WWMediaMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean sendMessage(WWMediaMessage.WWMediaObject message);
}

// Stand-in for the share SDK's ExposedPanelActionCallback (maker's SDK, not fetched).
package com.bytedance.ug.sdk.share.api.callback;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

public interface ExposedPanelActionCallback {
    boolean dismissLoading();

    boolean interceptPanelClick(ShareContent content, IExecuteListener listener);

    boolean showLoading();
}

// Stand-in for the share SDK's OnPanelActionCallback (maker's SDK, not fetched): panel events.
package com.bytedance.ug.sdk.share.api.callback;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.panel.IPanelItem;

public interface OnPanelActionCallback {
    void onPanelShow();

    void onPanelDismiss(boolean isCancel);

    void onPanelClick(IPanelItem item);

    /** True when the host takes over the click; it may go on through the listener. */
    boolean interceptPanelClick(IPanelItem item, ShareContent content, IExecuteListener listener);

    class EmptyPanelActionCallback implements OnPanelActionCallback {
        @Override
        public void onPanelShow() {
        }

        @Override
        public void onPanelDismiss(boolean isCancel) {
        }

        @Override
        public void onPanelClick(IPanelItem item) {
        }

        @Override
        public boolean interceptPanelClick(IPanelItem item, ShareContent content, IExecuteListener listener) {
            return false;
        }
    }
}

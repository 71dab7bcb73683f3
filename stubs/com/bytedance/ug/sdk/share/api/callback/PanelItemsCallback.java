// Stand-in for the share SDK's PanelItemsCallback (maker's SDK, not fetched): lets the host edit rows.
package com.bytedance.ug.sdk.share.api.callback;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.panel.IPanelItem;
import com.bytedance.ug.sdk.share.impl.ui.panel.ISharePanel;

import java.util.List;

public interface PanelItemsCallback {
    void resetPanelItem(ISharePanel panel, List<List<IPanelItem>> rows);

    void resetPanelItemOriginalData(ShareContent content);

    void resetPanelItemServerData(ShareContent content);

    class EmptySharePanelItemsCallback implements PanelItemsCallback {
        @Override
        public void resetPanelItem(ISharePanel panel, List<List<IPanelItem>> rows) {
        }

        @Override
        public void resetPanelItemOriginalData(ShareContent content) {
        }

        @Override
        public void resetPanelItemServerData(ShareContent content) {
        }
    }
}

/*
 * Describes a share-panel entry with a fixed text label, a local drawable icon and no icon URL.
 * Its item type is an inner object whose type string is "system", and toString returns that same
 * string.
 */
package com.fendalia.modules.share;

import android.content.Context;
import android.view.View;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.panel.PanelItemType;
import com.bytedance.ug.sdk.share.impl.model.BaseShareItem;
import com.fendalia.R;

public class SysShareItem extends BaseShareItem {

    @Override
    public PanelItemType getItemType() {
        return new SysShareItemType();
    }

    @Override
    public int getIconId() {
        return R.drawable.system_operate;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getTextId() {
        return 0;
    }

    @Override
    public String getTextStr() {
        return "系统分享";
    }

    @Override
    public void onItemClick(Context context, View v, ShareContent shareContent) {
        
    }

    /**
     * A new instance is built on each getItemType call, so two calls give distinct objects that
     * match only through getItemType and toString.
     */
    public class SysShareItemType implements PanelItemType {
        public String getItemType() {
            return "system";
        }

        @Override
        public String toString() {
            return getItemType();
        }

    }
}

// Stand-in for the share SDK's BaseShareItem (maker's SDK, not fetched): a host-made panel item.
package com.bytedance.ug.sdk.share.impl.model;

import android.content.Context;
import android.view.View;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.panel.IPanelItem;

public abstract class BaseShareItem implements IPanelItem {
    public abstract int getIconId();

    public abstract String getIconUrl();

    public abstract int getTextId();

    public abstract String getTextStr();

    public abstract void onItemClick(Context context, View view, ShareContent content);
}

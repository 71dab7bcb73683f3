// Stand-in for the share SDK's ShareSdkManager (maker's SDK, not fetched): keeps the app and the
// host's config, shows a plain panel dialog and runs a share through the content's channel
// (Feishu through the app's FSShareDependImpl, WeChat and Douyin through their apps).
package com.bytedance.ug.sdk.share.impl.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;

import com.bytedance.ug.sdk.share.api.callback.IExecuteListener;
import com.bytedance.ug.sdk.share.api.callback.ShareEventCallback;
import com.bytedance.ug.sdk.share.api.depend.ShareConfig;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareResult;
import com.bytedance.ug.sdk.share.api.panel.IPanelItem;
import com.bytedance.ug.sdk.share.api.panel.PanelContent;
import com.bytedance.ug.sdk.share.api.panel.PanelItemType;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.panel.exposure.ExposedPanelContent;
import com.bytedance.ug.sdk.share.channel.douyin.impl.DYShare;
import com.bytedance.ug.sdk.share.channel.wechat.impl.WXShare;
import com.bytedance.ug.sdk.share.impl.model.BaseShareItem;
import com.bytedance.ug.sdk.share.impl.share.api.IShare;
import com.bytedance.ug.sdk.share.impl.share.api.IShareChannelDepend;
import com.bytedance.ug.sdk.share.impl.utils.ClipboardCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareSdkManager {
    private static final ShareSdkManager sInstance = new ShareSdkManager();
    private static final List<String> CHANNEL_NAMES = Arrays.asList("wechat", "moments", "copy_link", "feishu", "douyin");
    private static final ShareChannelType[] CHANNELS = {ShareChannelType.WX, ShareChannelType.WX_TIMELINE,
            ShareChannelType.COPY_LINK, ShareChannelType.FEISHU, ShareChannelType.DOUYIN};
    private static final String[] LABELS = {"WeChat", "Moments", "Copy link", "Feishu", "Douyin"};

    private Context mContext;
    private ShareConfig mConfig;
    private ShareEventCallback mShareEventCallback;
    private ShareChannelType mCurrentChannel;

    public static ShareSdkManager getInstance() {
        return sInstance;
    }

    public void register(Application application) {
        mContext = application;
    }

    public void init(Context context, ShareConfig config) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        mConfig = config;
        if (config.eventConfig != null && config.appConfig != null) {
            config.eventConfig.onSDKMonitorInit(mContext, config.appConfig.getAppId(), new JSONObject(),
                    Collections.<String>emptyList(), Collections.<String>emptyList());
        }
    }

    public Context getContext() {
        return mContext;
    }

    public ShareConfig getConfig() {
        return mConfig;
    }

    public ShareEventCallback getShareEventCallback() {
        return mShareEventCallback;
    }

    public ShareChannelType getCurrentShareChannelType() {
        return mCurrentChannel;
    }

    public void resetShareEventCallback() {
        mShareEventCallback = null;
    }

    private Activity topActivity(Activity given) {
        if (given != null || mConfig == null || mConfig.lifecycleConfig == null) {
            return given;
        }
        return mConfig.lifecycleConfig.getTopActivity();
    }

    /** The panel's channels: its entry of default_panel_list, else every channel shared here. */
    private List<ShareChannelType> panelChannels(String panelId) {
        List<ShareChannelType> list = new ArrayList<>();
        try {
            JSONArray panels = new JSONArray(mConfig.appConfig.getExtraConfig().optString("default_panel_list", "[]"));
            for (int i = 0; i < panels.length(); i++) {
                JSONObject panel = panels.getJSONObject(i);
                if (panel.optString("panel_id").equals(panelId)) {
                    JSONArray names = panel.getJSONArray("channel_list");
                    for (int j = 0; j < names.length(); j++) {
                        int k = CHANNEL_NAMES.indexOf(names.getString(j));
                        if (k >= 0) {
                            list.add(CHANNELS[k]);
                        }
                    }
                    return list;
                }
            }
        } catch (Exception ignored) {
            // no usable list: every channel
        }
        return new ArrayList<>(Arrays.asList(CHANNELS));
    }

    private String label(Context context, IPanelItem item) {
        if (item instanceof BaseShareItem) {
            BaseShareItem shareItem = (BaseShareItem) item;
            return shareItem.getTextId() != 0 ? context.getString(shareItem.getTextId()) : shareItem.getTextStr();
        }
        PanelItemType type = item.getItemType();
        String text = mConfig != null && mConfig.uiConfig != null ? mConfig.uiConfig.getShareIconText((ShareChannelType) type) : null;
        IShareChannelDepend depend = type == ShareChannelType.FEISHU ? feishu(context) : null;
        return text != null ? text : depend != null ? depend.getChannelName() : LABELS[Arrays.asList(CHANNELS).indexOf(type)];
    }

    public void showPanel(final PanelContent panel) {
        final Activity activity = topActivity(panel.activity);
        if (activity == null) {
            return;
        }
        List<List<IPanelItem>> rows = new ArrayList<>();
        List<IPanelItem> row = new ArrayList<>();
        for (final ShareChannelType type : panelChannels(panel.panelId)) {
            row.add(() -> type);
        }
        rows.add(row);
        if (panel.itemsCallback != null) {
            panel.itemsCallback.resetPanelItemOriginalData(panel.shareContent);
            panel.itemsCallback.resetPanelItem(null, rows);
        }
        final List<IPanelItem> items = new ArrayList<>();
        for (List<IPanelItem> r : rows) {
            items.addAll(r);
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(activity, items.get(i));
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setItems(labels, (d, which) -> {
                    if (panel.actionCallback != null) {
                        panel.actionCallback.onPanelDismiss(false);
                    }
                    click(activity, panel, items.get(which));
                })
                .setNegativeButton(panel.cancelText, (d, which) -> d.cancel())
                .setOnCancelListener(d -> {
                    if (panel.actionCallback != null) {
                        panel.actionCallback.onPanelDismiss(true);
                    }
                })
                .create();
        dialog.show();
        if (panel.actionCallback != null) {
            panel.actionCallback.onPanelShow();
        }
    }

    private void click(final Activity activity, PanelContent panel, final IPanelItem item) {
        IExecuteListener go = content -> {
            if (item instanceof BaseShareItem) {
                ((BaseShareItem) item).onItemClick(activity, null, content);
            } else if (item.getItemType() == ShareChannelType.COPY_LINK) {
                ClipboardCompat.setText(activity, "", content.getCopyUrl());
            } else {
                content.setShareChannelType((ShareChannelType) item.getItemType());
                share(activity, content);
            }
        };
        if (panel.actionCallback != null) {
            panel.actionCallback.onPanelClick(item);
        }
        if (panel.actionCallback == null || !panel.actionCallback.interceptPanelClick(item, panel.shareContent, go)) {
            go.continueExecute(panel.shareContent);
        }
    }

    public void share(ExposedPanelContent panel) {
        share(topActivity(panel.activity), panel.getShareContent());
    }

    private void share(Activity activity, ShareContent content) {
        mShareEventCallback = content.getEventCallBack();
        mCurrentChannel = content.getShareChanelType();
        IShare share = null;
        if (mCurrentChannel == ShareChannelType.FEISHU) {
            IShareChannelDepend depend = feishu(activity);
            share = depend != null ? depend.getChannel(activity) : null;
        } else if (mCurrentChannel == ShareChannelType.WX || mCurrentChannel == ShareChannelType.WX_TIMELINE) {
            share = new WXShare(activity, mCurrentChannel == ShareChannelType.WX_TIMELINE);
        } else if (mCurrentChannel == ShareChannelType.DOUYIN || mCurrentChannel == ShareChannelType.DOUYIN_IM) {
            share = new DYShare(activity);
        }
        if (share == null) {
            ShareResult.sendShareStatus(10002, content);
            return;
        }
        share.share(content);
    }

    /** The Feishu channel module, found by its class name as channel modules are. */
    private IShareChannelDepend feishu(Context context) {
        try {
            return (IShareChannelDepend) Class.forName("com.bytedance.ug.sdk.share.channel.feishu.impl.FSShareDependImpl")
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            return null;
        }
    }
}

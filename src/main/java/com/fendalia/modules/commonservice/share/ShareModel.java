/*
 * Holds process-wide share settings in static fields with getters and setters. The panel id,
 * local-data flag and content type live only in memory. The resource id is also written to and
 * read from SharePrefHelper under resource_id, so it survives restarts. getDefaultPanelList
 * supplies the fallback panel JSON that ShareAppConfigImpl passes on as default_panel_list.
 */
package com.fendalia.modules.commonservice.share;

import com.bytedance.ug.sdk.share.api.entity.ShareContentType;
import com.bytedance.ug.sdk.share.impl.utils.SharePrefHelper;

import org.json.JSONObject;

public class ShareModel {

    private static String sPanelId = "1478_toolkits_3";
    private static String sResourceId = "6701884854511862284";
    private static boolean sIsUseLocalData = false;
    private static ShareContentType sShareContentType = ShareContentType.ALL;

    public static ShareContentType getShareContentType() {
        return sShareContentType;
    }

    public static void setShareContentType(ShareContentType type) {
        sShareContentType = type;
    }

    public static boolean isUseLocalData() {
        return sIsUseLocalData;
    }

    public static void setIsUseLocalData(boolean isUseLocalData) {
        sIsUseLocalData = isUseLocalData;
    }

    public static String getPanelId() {
        return sPanelId;
    }

    public static void setPanelId(String panelId) {
        ShareModel.sPanelId = panelId;
    }

    /**
     * Each call rereads the preference, using the cached field as the default. A value saved by
     * setResourceId comes back even after a restart; before any save, the field's initial value is
     * returned.
     */
    public static String getResourceId() {
        sResourceId = SharePrefHelper.getInstance().getPref("resource_id", sResourceId);
        return sResourceId;
    }

    /**
     * Persists first, then updates the cache, so the preference and the field stay in step.
     */
    public static void setResourceId(String resourceId) {
        SharePrefHelper.getInstance().setPref("resource_id", resourceId);
        ShareModel.sResourceId = resourceId;
    }

    /**
     * Returns a new empty object on every call; nothing here fills it.
     */
    public static JSONObject getShareServerData() {
        return new JSONObject();
    }

    /**
     * A JSON array of eight panels, each with a panel_id, a channel_list of channel names and an
     * empty filtered_channel_list.
     */
    public static String getDefaultPanelList() {
        return "[{\"channel_list\":[\"wechat\",\"moments\",\"qq\",\"qzone\",\"dingding\",\"douyin\",\"weibo\",\"whatsapp\",\"facebook\",\"twitter\",\"instagram\",\"line\",\"tiktok\",\"kakao\",\"snapchat\",\"feiliao\",\"duoshan\",\"toutiao\"],\"filtered_channel_list\":[],\"panel_id\":\"1926_test_sdk\"},{\"channel_list\":[\"wechat\",\"moments\",\"qq\",\"sys_share\",\"copy_link\"],\"filtered_channel_list\":[],\"panel_id\":\"1926_test_sys\"},{\"channel_list\":[\"wechat\",\"moments\",\"qq\"],\"filtered_channel_list\":[],\"panel_id\":\"1926_test_token\"},{\"channel_list\":[\"wechat\",\"moments\",\"qq\"],\"filtered_channel_list\":[],\"panel_id\":\"1926_test_image\"},{\"channel_list\":[\"wechat\"],\"filtered_channel_list\":[],\"panel_id\":\"1926_test_third_sdk\"},{\"channel_list\":[\"moments\"],\"filtered_channel_list\":[],\"panel_id\":\"1926_test_sys_opt\"},{\"channel_list\":[\"wechat\",\"moments\",\"qq\",\"qzone\"],\"filtered_channel_list\":[],\"panel_id\":\"1926_test_video\"},{\"channel_list\":[\"wechat\",\"moments\",\"qq\",\"qzone\",\"feiliao\",\"weibo\",\"sys_share\",\"copy_link\"],\"filtered_channel_list\":[],\"panel_id\":\"1926_test_1\"}]";
    }

    public enum ShareItemType {
        weixin, timeline, copy, system, feishu, douyin
    }
}

/*
 * Holds process-wide share settings in static fields with plain getters and setters, so every
 * caller sees the last value set. The resource id alone is backed by SharePrefHelper under the key
 * resource_id: the setter writes the preference and the getter re-reads it on each call, keeping
 * the static value only as the fallback. It also supplies an empty server-data object and a fixed
 * default panel list that ShareAppConfigImpl passes to the share SDK.
 */
package com.fendalia.CommonService.share;

import com.bytedance.ug.sdk.share.api.entity.ShareContentType;
import com.bytedance.ug.sdk.share.impl.utils.SharePrefHelper;

import org.json.JSONObject;

public class ShareModel {
    /**
     * Defaults to ALL until setShareContentType replaces it; the setter does no checking, so null
     * can be stored.
     */
    private static ShareContentType sShareContentType = ShareContentType.ALL;

    private static boolean sIsUseLocalData = false;

    private static String sPanelId = "1478_toolkits_3";

    /**
     * Fallback only; once a resource_id preference is stored, getResourceId returns that instead.
     */
    private static String sResourceId = "6701884854511862284";

    public static ShareContentType getShareContentType() {
        return sShareContentType;
    }

    public static void setShareContentType(ShareContentType shareContentType) {
        sShareContentType = shareContentType;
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
        sPanelId = panelId;
    }

    public static String getResourceId() {
        // The current static value is the default, so with no stored preference the literal above
        // is returned and written back to itself.
        sResourceId = SharePrefHelper.getInstance().getPref("resource_id",sResourceId);
        return sResourceId;
    }

    public static void setResourceId(String resourceId) {
        SharePrefHelper.getInstance().setPref("resource_id",resourceId);
        ShareModel.sResourceId = resourceId;
    }

    public static enum ShareItemType {
        weixin,
        timeline,
        copy,
        system,
        feishu,
        douyin
    }

    /**
     * A new empty object per call, so callers may change it without affecting later calls.
     */
    public static JSONObject getShareServerData() {
        return new JSONObject();
    }

    /**
     * A JSON array serialized as a string; each element pairs a panel_id with its channel_list and
     * an empty filtered_channel_list.
     */
    public static String getDefaultPanelList() {
        return "[{\"channel_list\":[\"wechat\",\"moments\",\"qq\",\"qzone\""
                + ",\"dingding\",\"douyin\",\"weibo\",\"whatsapp\",\"facebook\""
                + ",\"twitter\",\"instagram\",\"line\",\"tiktok\",\"kakao\"" +
                ",\"snapchat\",\"feiliao\",\"duoshan\",\"toutiao\""
                + "],\"filtered_channel_list\":[],\"panel_id\":\"1926_test_sdk\"}"
                + ",{\"channel_list\":[\"wechat\",\"moments\",\"qq\",\"sys_share\",\"copy_link\"],\"filtered_channel_list\":[],"
                + "\"panel_id\":\"1926_test_sys\"}"

                + ",{\"channel_list\":[\"wechat\",\"moments\",\"qq\"],\"filtered_channel_list\":[],"
                + "\"panel_id\":\"1926_test_token\"}"

                + ",{\"channel_list\":[\"wechat\",\"moments\",\"qq\"],\"filtered_channel_list\":[],"
                + "\"panel_id\":\"1926_test_image\"}"

                + ",{\"channel_list\":[\"wechat\"],\"filtered_channel_list\":[],"
                + "\"panel_id\":\"1926_test_third_sdk\"}"
                + ",{\"channel_list\":[\"moments\"],\"filtered_channel_list\":[],"
                + "\"panel_id\":\"1926_test_sys_opt\"}"
                + ",{\"channel_list\":[\"wechat\",\"moments\",\"qq\",\"qzone\"],"
                + "\"filtered_channel_list\":[],"
                + "\"panel_id\":\"1926_test_video\"}"
                + ",{\"channel_list\":[\"wechat\",\"moments\",\"qq\",\"qzone\",\"feiliao\","
                + "\"weibo\",\"sys_share\",\"copy_link\"],"
                + "\"filtered_channel_list\":[],\"panel_id\":\"1926_test_1\"}"
                + "]";
    }
}

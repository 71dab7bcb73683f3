/*
 * Answers the share SDK's app-level config queries: app id, a feature-flag object, page opening
 * and device id. getExtraConfig builds a fresh JSONObject on every call, so changes a caller makes
 * to it never carry into the next query.
 */
package com.fendalia.CommonService.share.config;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.ug.sdk.share.api.depend.IShareAppConfig;
import com.fendalia.CommonService.share.ShareModel;
import com.fendalia.MainActivity;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareAppConfigImpl implements IShareAppConfig {
    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public JSONObject getExtraConfig() {
        JSONObject extraConfig = new JSONObject();
        try {
            extraConfig.put("enable_token", true);
            extraConfig.put("enable_get_share_info", true);
            extraConfig.put("enable_download_dialog_cancel", true);
            extraConfig.put("enable_download_dialog_cancel_touch_outside", false);
            extraConfig.put("enable_hidden_watermark", true);
            extraConfig.put("check_album_image_num", 5);
            extraConfig.put("opt_image_token_share", true);
            extraConfig.put("save_video_share_dialog_times", 3);
            extraConfig.put("save_video_continue_share_dialog_times", -1);
            // Stored as a string value, not a JSONArray, because getDefaultPanelList returns
            // serialized JSON.
            extraConfig.put("default_panel_list", ShareModel.getDefaultPanelList());
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(MainActivity.class.getName());
            // Activities are matched by fully qualified class name, here MainActivity.
            extraConfig.put("disable_token_activities", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extraConfig;
    }


    @Override
    public void openPage(Context context, String dataJson) {
        // Shows the raw dataJson text rather than navigating anywhere.
        Toast.makeText(context, dataJson, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getDeviceId() {
        return TeaAgent.getServerDeviceId();
    }
}

/*
 * Supplies the app-level values the share SDK asks for: a device id from TeaAgent, an app id, and
 * a JSON object of feature switches and limits that includes ShareModel's default panel list.
 * openPage does not navigate; it only shows the given string as a short toast.
 */
package com.fendalia.modules.commonservice.share.config;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.ug.sdk.share.api.depend.IShareAppConfig;
import com.fendalia.MainActivity;
import com.fendalia.modules.commonservice.share.ShareModel;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareAppConfigImpl implements IShareAppConfig {
    @Override
    public void openPage(Context context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getDeviceId() {
        return TeaAgent.getServerDeviceId();
    }

    @Override
    public JSONObject getExtraConfig() {
        // If a put threw JSONException, the keys added before it would still be returned and the
        // rest would be missing.
        JSONObject extra = new JSONObject();
        try {
            extra.put("enable_token", true);
            extra.put("enable_get_share_info", true);
            extra.put("enable_download_dialog_cancel", true);
            extra.put("enable_download_dialog_cancel_touch_outside", false);
            extra.put("enable_hidden_watermark", true);
            // 宿主端图集上限5张
            extra.put("check_album_image_num", 5);
            extra.put("opt_image_token_share", true);
            extra.put("save_video_share_dialog_times", 3);
            extra.put("save_video_continue_share_dialog_times", -1);
            // 宿主侧默认分享面板
            extra.put("default_panel_list", ShareModel.getDefaultPanelList());

            // Lists MainActivity by its fully qualified class name under disable_token_activities.
            JSONArray activities = new JSONArray();
            activities.put(MainActivity.class.getName());
            extra.put("disable_token_activities", activities);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extra;
    }

    @Override
    public String getAppId() {
        //此处的 AppId 需指定为开发者创建的 AppId
        return "YOUR_APP_ID";
    }

}

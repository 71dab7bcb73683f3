/*
 * Supplies the per-channel credentials the share SDK needs, as a JSON object keyed by channel
 * name.
 */
package com.fendalia.CommonService.share.config;

import com.bytedance.ug.sdk.share.api.depend.IShareKeyConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareKeyConfigImpl  implements IShareKeyConfig {
    @Override
    public JSONObject getKeys() {
        JSONObject keyObject = null;
        try {
            keyObject = new JSONObject();
            keyObject.put("wechat", "YOUR_WECHAT_APP_ID");
            keyObject.put("douyin", "YOUR_DOUYIN_CLIENT_KEY");
            // douyin_im reuses the same client key as douyin.
            keyObject.put("douyin_im", "YOUR_DOUYIN_CLIENT_KEY");
            return keyObject;
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure callers get null rather than a partial object.
            return null;
        }
    }
}

/*
 * Returns the share SDK's per-channel keys as JSON: one entry each for wechat, douyin and
 * douyin_im, with the last two holding the same value.
 */
package com.fendalia.modules.commonservice.share.config;

import com.bytedance.ug.sdk.share.api.depend.IShareKeyConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareKeyConfigImpl implements IShareKeyConfig{
    @Override
    public JSONObject getKeys() {
        try {
            JSONObject json = new JSONObject();
            json.put("wechat", "YOUR_WECHAT_APP_ID");
            json.put("douyin", "YOUR_DOUYIN_CLIENT_KEY");
            json.put("douyin_im", "YOUR_DOUYIN_CLIENT_KEY");
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only if a put throws JSONException, in which case the caller gets null.
        return null;
    }
}

// Stand-in for the push SDK's PushBody (maker's SDK, not fetched): a push message built from the
// JSON it carries.
package com.bytedance.push;

import org.json.JSONObject;

public class PushBody {
    public final int id;
    public final String open_url;
    public final JSONObject msgData;

    public PushBody(JSONObject json) {
        id = json.optInt("id");
        open_url = json.has("open_url") ? json.optString("open_url") : null;
        msgData = json;
    }
}

// Stand-in for the WeWork SDK's WWMediaMessage (Tencent's SDK, not fetched).
package com.tencent.wework.api.model;

import android.os.Bundle;

public class WWMediaMessage {
    public static class WWMediaObject {
        public String title;
        public String description;
        public String appName;
        public String appId;
        public String agentId;
        public String appPkg;

        public void serialize(Bundle bundle) {
            bundle.putString("ww_message_type", getClass().getSimpleName());
            bundle.putString("title", title);
            bundle.putString("description", description);
            bundle.putString("app_name", appName);
            bundle.putString("app_id", appId);
            bundle.putString("agent_id", agentId);
            bundle.putString("app_pkg", appPkg);
        }
    }
}

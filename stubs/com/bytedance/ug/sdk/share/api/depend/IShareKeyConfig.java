// Stand-in for the share SDK's IShareKeyConfig (maker's SDK, not fetched): host hook, called members only.
package com.bytedance.ug.sdk.share.api.depend;

import org.json.JSONObject;

public interface IShareKeyConfig {
    JSONObject getKeys();
}

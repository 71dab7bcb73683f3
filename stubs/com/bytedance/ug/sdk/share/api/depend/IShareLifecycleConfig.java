// Stand-in for the share SDK's IShareLifecycleConfig (maker's SDK, not fetched): host hook, called members only.
package com.bytedance.ug.sdk.share.api.depend;

import android.app.Activity;

public interface IShareLifecycleConfig {
    Activity getTopActivity();
}

/*
 * Lets the share SDK ask for the foreground activity by returning whatever
 * ActivityLifecycleStack.getTopActivity gives.
 */
package com.fendalia.modules.commonservice.share.config;

import android.app.Activity;

import com.bytedance.ug.sdk.share.api.depend.IShareLifecycleConfig;
import com.fendalia.modules.utils.ActivityLifecycleStack;

public class ShareLifecycleConfigImpl implements IShareLifecycleConfig{
    @Override
    public Activity getTopActivity() {
        return ActivityLifecycleStack.getTopActivity();
    }
}

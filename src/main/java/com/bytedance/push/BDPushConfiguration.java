/*
 * Supplies the push SDK's settings by extending AbsBDPushConfiguration: it builds the app
 * identity, gives the key configuration and registers itself as the click listener. When a
 * notification is tapped, onClickPush passes the push's open URL, id and message data to
 * PushActivity. Auto start depends on the user's privacy consent, while auto init is always
 * enabled.
 */
package com.bytedance.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.push.configuration.AbsBDPushConfiguration;
import com.bytedance.push.configuration.BDPushBaseConfiguration;
import com.bytedance.push.frontier.interfaze.IFrontierService;
import com.bytedance.push.interfaze.OnPushClickListener;
import com.fendalia.modules.commonservice.push.PushActivity;
import com.fendalia.modules.profiles.UserPrivacyProfile;
import com.fendalia.modules.utils.Constants;
import com.fendalia.modules.utils.PackageUtils;
import com.ss.android.pushmanager.KeyConfiguration;

import org.json.JSONObject;

public class BDPushConfiguration extends AbsBDPushConfiguration implements OnPushClickListener {
    /** 线上服务地址 */
    public static final String TLB_HOST_PROD = "https://apps.bytedance.com";

    public BDPushConfiguration(Application application) {
        super(application);
    }

    @Override
    public BDPushBaseConfiguration getBDPushBaseConfiguration() {
        final Application application = getApplication();
        AppInfo appInfo = new AppInfo();
        appInfo.setAid(Constants.APP_ID);
        appInfo.setAppName(PackageUtils.getAppName(application));
        appInfo.setChannel("vivo");
        // Version code and update version code both come from the installed package, while the
        // channel and version name are fixed strings.
        appInfo.setVersionCode(PackageUtils.getVersionCode(application));
        appInfo.setVersionName("3.2.0");
        appInfo.setUpdateVersionCode(PackageUtils.getVersionCode(application));
        return new BDPushBaseConfiguration(appInfo, TLB_HOST_PROD, false);
    }

    @Override
    public JSONObject onClickPush(Context context, int action, PushBody push) {
        // With no push or no URL there is nowhere to open, so null is returned and no activity is
        // started.
        if (push == null || push.open_url == null) {
            return null;
        }
        // 跳转
        try {
            Intent intent = new Intent(context, PushActivity.class);
            intent.setData(Uri.parse(push.open_url));
            intent.putExtra("from_notification", true);
            intent.putExtra("msg_id", push.id);
            intent.putExtra("push_source", push.msgData.toString());
            // NEW_TASK is needed because the context may not be an Activity, and Android rejects
            // such launches without this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even when startActivity failed, because the catch above only prints the error.
        return new JSONObject();
    }

    @Override
    public KeyConfiguration getKeyConfiguration() {
        return new PushKeyConfiguration();
    }

    @Override
    public OnPushClickListener getOnPushClickListener() {
        // This instance is the listener, so taps reach onClickPush above.
        return this;
    }

    @Override
    public boolean enableAutoStart() {
        // Consent is checked on each call, so auto start follows the user's current privacy
        // choice.
        return UserPrivacyProfile.isUserAgree(getApplication());
    }

    @Override
    public boolean enableAutoInit() {
        return true;
    }

    @Override
    public IFrontierService getFrontierService() {
        return null;
    }

    @Override
    public String getDefaultNotificationChannelName() {
        return "个人消息";
    }
}

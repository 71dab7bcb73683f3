/*
 * Supplies the app-log library's AppContext with this app's identity. The id, name and channel
 * come from AppLogConstants, version data is read from the package manager for the running
 * package, and the device id is fetched from the telephony service when an instance is built.
 * Every A/B, feedback and tweaked-channel getter returns null or 0.
 */
package com.fendalia.modules.commonservice.applog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.common.AppContext;

public class AppLogContext implements AppContext {

    /**
     * Static, so an id read by one instance is reused by every later instance and returned by each
     * getDeviceId.
     */
    public static String mDeviceId;

    private Context mContext;

    public AppLogContext(Context context) {
        mContext = context;
        initDeviceId();
    }

    public void initDeviceId() {
        // Returns early once a non-empty id is cached, so the telephony service is queried only
        // until one read succeeds.
        if (!TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        try {
            // Any exception here is swallowed and leaves mDeviceId as it was, possibly null.
            mDeviceId = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

            Log.d("device_id_for_test", mDeviceId);
        } catch (Exception e) {
        }

    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getAbClient() {
        return null;
    }

    @Override
    public String getAbFeature() {
        return null;
    }

    @Override
    public long getAbFlag() {
        return 0;
    }

    @Override
    public String getAbGroup() {
        return null;
    }

    @Override
    public String getAbVersion() {
        return null;
    }

    @Override
    public int getAid() {
        return AppLogConstants.APPID;
    }

    @Override
    public String getAppName() {
        return AppLogConstants.APP_NAME;
    }

    @Override
    public String getChannel() {
        return AppLogConstants.APP_CHANEL;
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    @Override
    public String getFeedbackAppKey() {
        return null;
    }

    @Override
    public int getManifestVersionCode() {
        try {
            // Looks up this app's own package with no flags; if the name is not found the method
            // falls back to 0.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public String getManifestVersion() {
        try {
            // Same lookup as getManifestVersionCode, with the string "0" as the fallback.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "0";
    }


    @Override
    public int getUpdateVersionCode() {
        // The update-version, version and version-code getters all delegate to the two manifest
        // readers, so they report the same values.
        return getManifestVersionCode();
    }

    @Override
    public String getStringAppName() {
        return AppLogConstants.APP_NAME;
    }

    @Override
    public String getTweakedChannel() {
        return null;
    }

    @Override
    public String getVersion() {
        return getManifestVersion();
    }

    @Override
    public int getVersionCode() {
        return getManifestVersionCode();
    }
}

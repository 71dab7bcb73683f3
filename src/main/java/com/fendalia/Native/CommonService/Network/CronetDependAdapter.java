/*
 * Supplies the Cronet network stack with app identity values and a monitoring hook. inJect
 * registers one shared instance with both the depend manager and the app-provider manager, and the
 * network layer then calls its getters when it needs them. Device and user ids are read from the
 * logging SDK on each call, and the app fields come from Constants. All four version getters
 * return the same VERSION_NAME string. Monitor events are parsed as JSON and passed to the APM
 * agent, and the region, IDC and opaque-data getters return null.
 */
package com.fendalia.Native.CommonService.Network;

import com.bytedance.apm.ApmAgent;
import com.bytedance.ttnet.cronet.AbsCronetDependAdapter;
import com.fendalia.Native.Utils.Constants;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import java.util.ArrayList;

import org.chromium.CronetAppProviderManager;
import org.chromium.CronetDependManager;
import org.json.JSONException;
import org.json.JSONObject;

public class CronetDependAdapter  extends AbsCronetDependAdapter {

    /**
     * One shared object, so both managers read the same values through the same adapter.
     */
    public static CronetDependAdapter INSTANCE = new CronetDependAdapter();

    /**
     * Sets the same INSTANCE on both managers; until this runs, neither manager has this adapter.
     */
    public static void inJect(){
        CronetDependManager.inst().setAdapter(INSTANCE);
        CronetAppProviderManager.inst().setAdapter(INSTANCE);
    }

    @Override
    public ArrayList<byte[]> getOpaqueData() {
        return null;
    }

    @Override
    public boolean loggerDebug() {
        return false;
    }

    @Override
    public String getDeviceId() {
        // Read on every call, so a device id assigned later is picked up without registering the
        // adapter again.
        return TeaAgent.getServerDeviceId();
    }

    @Override
    public String getUserId() {
        return AppLog.getUserId();
    }

    @Override
    public String getAppId() {
        // Same app id that the APM start config and the crash params pass as aid.
        return String.valueOf(Constants.APP_ID);
    }

    @Override
    public String getAppName() {
        return Constants.APP_NAME;
    }

    @Override
    public String getVersionCode() {
        // Returns the version name string, not a numeric code, like the other version getters
        // below.
        return Constants.VERSION_NAME;
    }

    @Override
    public String getUpdateVersionCode() {
        return Constants.VERSION_NAME;
    }

    @Override
    public String getManifestVersionCode() {
        return Constants.VERSION_NAME;
    }

    @Override
    public String getVersionName() {
        return Constants.VERSION_NAME;
    }

    @Override
    public String getChannel() {
        return Constants.CHANNEL;
    }

    @Override
    public void sendAppMonitorEvent(String data, String service) {
        try {
            // data is parsed as the event body and service is passed on unchanged; a body that is
            // not valid JSON drops the event without any report.
            JSONObject jsonObject = new JSONObject(data);
            ApmAgent.monitorCommonLog(service, jsonObject);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public String getRegion() {
        return null;
    }

    @Override
    public String getStoreIdc() {
        return null;
    }

    @Override
    public String getSysRegion() {
        return null;
    }

    @Override
    public String getCarrierRegion() {
        return null;
    }

}

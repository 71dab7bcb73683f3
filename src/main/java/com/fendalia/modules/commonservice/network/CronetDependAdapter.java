/*
 * Supplies Cronet with the app name, id, version and channel from Constants, the device and user
 * ids from the app log agents, and a monitoring hook, all through one shared adapter object.
 * inJect registers that object with both the depend manager and the app provider manager.
 * TTNetHelper.init calls inJect first, before TTNet is initialised. The region, IDC and
 * opaque-data queries return null.
 */
package com.fendalia.modules.commonservice.network;

import com.bytedance.apm.ApmAgent;
import com.bytedance.ttnet.cronet.AbsCronetDependAdapter;
import com.fendalia.modules.utils.Constants;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import java.util.ArrayList;

import org.chromium.CronetAppProviderManager;
import org.chromium.CronetDependManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cronet 的依赖接口在 {@link org.chromium.CronetDependManager},
 * 通过 {@link #inJect} 进行注入。
 */

public class CronetDependAdapter extends AbsCronetDependAdapter {

    /**
     * The one object registered with both managers in inJect; the overrides below are stateless,
     * so sharing it needs no coordination.
     */
    public static CronetDependAdapter INSTANCE = new CronetDependAdapter();

    public static void inJect() {
        try {
            CronetDependManager.inst().setAdapter(INSTANCE);
            CronetAppProviderManager.inst().setAdapter(INSTANCE);
        } finally {

        }
    }

    @Override
    public boolean loggerDebug() {
        return false;
    }

    @Override
    public String getAppName() {
        return Constants.APP_NAME;
    }

    @Override
    public String getAppId() {
        return String.valueOf(Constants.APP_ID);
    }

    @Override
    public String getVersionName() {
        return Constants.VERSION_NAME;
    }

    @Override
    public String getVersionCode() {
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
    public String getDeviceId() {
        // Read from TeaAgent on every call rather than cached, so the value reflects whatever
        // server device id is held at that moment.
        return TeaAgent.getServerDeviceId();
    }

    @Override
    public String getUserId() {
        // Likewise read from AppLog on each call, so a login change shows up on the next request
        // without re-registering the adapter.
        return AppLog.getUserId();
    }

    @Override
    public String getChannel() {
        return Constants.CHANNEL;
    }

    @Override
    public void sendAppMonitorEvent(String data, String service) {
        try {
            // data must be a JSON object string; malformed input throws JSONException here and the
            // event is dropped without being reported.
            JSONObject jsonObject = new JSONObject(data);
            ApmAgent.monitorCommonLog(service, jsonObject);
        } catch (JSONException e) {
            // ignore
        }
    }

    @Override
    public String getSysRegion() {
        // This and the next three region and IDC queries return null, so no region or IDC value is
        // supplied from this adapter.
        return null;
    }

    @Override
    public String getRegion() {
        return null;
    }

    @Override
    public String getCarrierRegion() {
        return null;
    }

    @Override
    public String getStoreIdc() {
        return null;
    }

    @Override
    public ArrayList<byte[]> getOpaqueData() {
        return null;
    }
}

/*
 * Keeps the pending bridge calls of one WebView, each stored under a fresh int id that is sent to
 * React Native and later used to answer the page at most once.
 */
package com.cg.heaven.mersea_app.modules.bytebridge;

import android.util.SparseArray;

import com.bytedance.sdk.bridge.js.spec.JsBridgeContext;
import com.bytedance.sdk.bridge.model.BridgeResult;

import org.json.JSONObject;

/**
 * 包装 JsBridgeContext 每次调用都需要一个bridge调用实例
 */
public class ByteBridgeCaller {
    private final SparseArray<JsBridgeContext> mCallMap = new SparseArray<>();
    private int callId = 0;

    /**
     * Ids start at 1 because the counter is incremented before use, and grow by one per call until
     * clear() resets them to 0.
     */
    public int addCallback(JsBridgeContext context) {
        callId++;
        mCallMap.put(callId, context);
        return callId;
    }

    /**
     * Unknown or already answered ids do nothing. A known id is removed even when its WebView is
     * gone, and in that case no reply is sent.
     */
    public void callback(int callId, int resultCode, JSONObject data) {
        JsBridgeContext context = mCallMap.get(callId);
        if (context != null) {
            if (context.getWebView() != null) {
                BridgeResult result = BridgeResult.Companion.createSuccessResult();
                int code = BridgeResult.CODE.ERROR.getValue();
                // Maps ByteBridgeConst codes onto BridgeResult codes; for example -3 becomes
                // PARAMS_ERROR, while any other value, such as 5 or -998 and -999, is passed
                // through unchanged.
                switch (resultCode) {
                    case ByteBridgeConst.TTBridgeMsgUnknownError:
                        code = BridgeResult.CODE.ERROR.getValue();
                        break;
                    case ByteBridgeConst.TTBridgeMsgCode404:
                        code = BridgeResult.CODE.NOT_FOUND.getValue();
                        break;
                    case ByteBridgeConst.TTBridgeMsgParamError:
                        code = BridgeResult.CODE.PARAMS_ERROR.getValue();
                        break;
                    case ByteBridgeConst.TTBridgeMsgNoPermission:
                        code = BridgeResult.CODE.ERROR.getValue();
                        break;
                    case ByteBridgeConst.TTBridgeMsgNoHandler:
                        code = BridgeResult.CODE.NOT_FOUND.getValue();
                        break;
                    case ByteBridgeConst.TTBridgeMsgFailed:
                        code = BridgeResult.CODE.ERROR.getValue();
                        break;
                    case ByteBridgeConst.TTBridgeMsgSuccess:
                        code = BridgeResult.CODE.SUCCESS.getValue();
                        break;
                    default:
                        code = resultCode;
                        break;
                }
                result.setCode(code);
                result.setData(data);
                context.callback(result);
            }
            mCallMap.remove(callId);
        }
    }

    public void clear() {
        mCallMap.clear();
        callId = 0;
    }
}

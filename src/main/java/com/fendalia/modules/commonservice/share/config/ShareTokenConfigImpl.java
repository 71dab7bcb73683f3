/*
 * Turns the share SDK's token-recognition dialog callbacks into analytics events. Showing the
 * dialog logs share_link_detail_show. A click is mapped by its type to the close, detail-click or
 * user-click event, and dismissal logs nothing. Each event goes through onTokenShareDialogEvent,
 * which builds a JSON payload from the token's log info, sends it with AppLogUtils.onEventV3, then
 * passes the same key to onTmeShareDialogEvent for a second, mini-program event. The filter,
 * disable, handle and intercept hooks all return false, and the token check callback only writes a
 * log line.
 */
package com.fendalia.modules.commonservice.share.config;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.depend.IShareTokenConfig;
import com.bytedance.ug.sdk.share.api.entity.RecognizeDialogClickType;
import com.bytedance.ug.sdk.share.api.entity.TokenInfoBean;
import com.bytedance.ug.sdk.share.api.entity.TokenLogInfoBean;
import com.bytedance.ug.sdk.share.api.ui.IRecognizeTokenDialog;
import com.bytedance.ug.sdk.share.impl.utils.ALog;
import com.bytedance.ug.sdk.share.impl.utils.AppLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTokenConfigImpl implements IShareTokenConfig {
    /**
     * Event keys passed to onTokenShareDialogEvent. The show and detail-click keys also decide
     * whether onTmeShareDialogEvent sends mp_show or mp_click, and the user-click key adds
     * share_user_id to the main payload.
     */
    private final String EVENT_SHARE_LINK_DETAIL_SHOW = "share_link_detail_show";
    protected final String EVENT_SHARE_LINK_DETAIL_CLICK = "share_link_detail_click";
    private final String EVENT_SHARE_LINK_DETAIL_CLOSE = "share_link_detail_close";
    private final String EVENT_SHARE_LINK_DETAIL_USER_CLICK = "share_link_detail_user_click";

    @Override
    public void handleTokenCheckCallback(boolean result, String where, String msg) {
        if (result) {
            ALog.i("CheckTokenCallback", where + "callback succeed");
        } else {
            ALog.i("CheckTokenCallback", where + "callback failed : " + msg);

        }
    }

    @Override
    public boolean filterRecognizeToken(Activity activity) {
        return false;
    }

    @Override
    public boolean disableRecognizeToken(Activity activity) {
        return false;
    }

    @Override
    public boolean handleRecognizeToken(Activity activity, TokenInfoBean tokenInfoBean) {
        return false;
    }

    @Override
    public boolean interceptRecognizeTokenDialog(IRecognizeTokenDialog tokenTextShowDialog) {
        return false;
    }

    @Override
    public void onRecognizeTokenDialogShowEvent(IRecognizeTokenDialog dialog, TokenInfoBean tokenInfoBean) {
        onTokenShareDialogEvent(tokenInfoBean, EVENT_SHARE_LINK_DETAIL_SHOW);
    }

    @Override
    public void onRecognizeTokenDialogClickEvent(IRecognizeTokenDialog tokenTextShowDialog, RecognizeDialogClickType clickType, TokenInfoBean tokenInfoBean) {
        // Click types other than these three send no event at all.
        if (clickType == RecognizeDialogClickType.CLICK_TYPE_CLOSE) {
            onTokenShareDialogEvent(tokenInfoBean, EVENT_SHARE_LINK_DETAIL_CLOSE);
        } else if (clickType == RecognizeDialogClickType.CLICK_TYPE_DETAIL) {
            onTokenShareDialogEvent(tokenInfoBean, EVENT_SHARE_LINK_DETAIL_CLICK);
        } else if (clickType == RecognizeDialogClickType.CLICK_TYPE_USER_DETAIL) {
            onTokenShareDialogEvent(tokenInfoBean, EVENT_SHARE_LINK_DETAIL_USER_CLICK);
        }
    }

    @Override
    public void onRecognizeTokenDialogDismissEvent(IRecognizeTokenDialog tokenTextShowDialog, TokenInfoBean tokenInfoBean) {

    }

    /**
     * Returns without logging when the token carries no log info or the key is empty. A
     * JSONException while filling the payload skips only the main event, because the mini-program
     * step after the catch still runs with the same key.
     */
    protected void onTokenShareDialogEvent(TokenInfoBean tokenInfoBean, String eventKey) {
        TokenLogInfoBean logInfoBean = tokenInfoBean.getLogInfo();
        if (logInfoBean == null || TextUtils.isEmpty(eventKey)) {
            return;
        }
        JSONObject extJson = new JSONObject();
        try {
            String groupId = logInfoBean.getGroupId();
            String itemId = logInfoBean.getItemId();
            String userId = logInfoBean.getUserId();
            String logPb = logInfoBean.getLogPb();
            String groupType = logInfoBean.getGroupType();

            extJson.put("group_id", groupId);
            extJson.put("item_id", itemId);
            extJson.put("user_id", userId);
            extJson.put("log_pb", logPb);
            extJson.put("group_type", groupType);
            // 分享人id
            if (EVENT_SHARE_LINK_DETAIL_USER_CLICK.equals(eventKey)) {
                String shareUserId = logInfoBean.getShareUserId();
                extJson.put("share_user_id", shareUserId);
            }
            // 弹窗的类型，如text，image
            extJson.put("show_from", tokenInfoBean.getTokenType());
            // 媒体类型
            extJson.put("media_type", tokenInfoBean.getMediaType());
            AppLogUtils.onEventV3(eventKey, extJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 小程序埋点
        onTmeShareDialogEvent(eventKey, tokenInfoBean, logInfoBean);
    }

    /**
     * mp_show mp_click 打点
     */
    private void onTmeShareDialogEvent(String eventKey, TokenInfoBean tokenInfoBean, TokenLogInfoBean logInfoBean) {
        if (logInfoBean == null) {
            return;
        }
        // The mini-program payload starts from this string parsed as a JSON object. An empty value
        // sends nothing, and a malformed one throws JSONException, which is caught, so it also
        // sends nothing.
        String tmaShare = logInfoBean.getTmaShare();
        if (TextUtils.isEmpty(tmaShare)) {
            return;
        }
        try {
            JSONObject extJson = new JSONObject(tmaShare);
            // These puts overwrite any log_pb or show_from keys already present in the parsed
            // string.
            extJson.put("log_pb", logInfoBean.getLogPb());
            extJson.put("show_from", tokenInfoBean.getTokenType()); // 弹窗的类型，如text，image等
            // Only the show and detail-click keys produce a mini-program event; the close and
            // user-click keys fall through both checks.
            if (EVENT_SHARE_LINK_DETAIL_SHOW.equals(eventKey)) {
                AppLogUtils.onEventV3("mp_show", extJson);// 小程序的show 事件
            }
            if (EVENT_SHARE_LINK_DETAIL_CLICK.equals(eventKey)) {
                AppLogUtils.onEventV3("mp_click", extJson);// 小程序的click 事件
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

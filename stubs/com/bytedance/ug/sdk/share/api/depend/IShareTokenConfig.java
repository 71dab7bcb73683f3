// Stand-in for the share SDK's IShareTokenConfig (maker's SDK, not fetched): host hook, called members only.
package com.bytedance.ug.sdk.share.api.depend;

import android.app.Activity;

import com.bytedance.ug.sdk.share.api.entity.RecognizeDialogClickType;
import com.bytedance.ug.sdk.share.api.entity.TokenInfoBean;
import com.bytedance.ug.sdk.share.api.ui.IRecognizeTokenDialog;

public interface IShareTokenConfig {
    void handleTokenCheckCallback(boolean result, String where, String msg);

    boolean filterRecognizeToken(Activity activity);

    boolean disableRecognizeToken(Activity activity);

    boolean handleRecognizeToken(Activity activity, TokenInfoBean tokenInfoBean);

    boolean interceptRecognizeTokenDialog(IRecognizeTokenDialog dialog);

    void onRecognizeTokenDialogShowEvent(IRecognizeTokenDialog dialog, TokenInfoBean tokenInfoBean);

    void onRecognizeTokenDialogClickEvent(IRecognizeTokenDialog dialog, RecognizeDialogClickType clickType, TokenInfoBean tokenInfoBean);

    void onRecognizeTokenDialogDismissEvent(IRecognizeTokenDialog dialog, TokenInfoBean tokenInfoBean);
}

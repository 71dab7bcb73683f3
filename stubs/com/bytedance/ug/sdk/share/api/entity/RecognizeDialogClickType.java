// Stand-in for the share SDK's RecognizeDialogClickType (maker's SDK, not fetched).
package com.bytedance.ug.sdk.share.api.entity;

public enum RecognizeDialogClickType {
    CLICK_TYPE_CLOSE, CLICK_TYPE_DETAIL, CLICK_TYPE_USER_DETAIL
}

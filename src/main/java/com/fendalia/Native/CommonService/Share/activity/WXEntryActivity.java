package com.fendalia.Native.CommonService.Share.activity;

import com.bytedance.ug.sdk.share.channel.wechat.view.BaseWXEntryActivity;

/**
 * 微信 activity
 * <p>
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}

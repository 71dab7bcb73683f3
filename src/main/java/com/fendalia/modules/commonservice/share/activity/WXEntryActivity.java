/*
 * Subclasses the share SDK's BaseWXEntryActivity without adding members, giving that screen a
 * class in this app's package.
 */
package com.fendalia.modules.commonservice.share.activity;

import com.bytedance.ug.sdk.share.channel.wechat.view.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}

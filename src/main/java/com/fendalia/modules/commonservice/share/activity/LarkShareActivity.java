/*
 * Subclasses the share SDK's BaseLarkShareActivity without adding members, giving that screen a
 * class in this app's package.
 */
package com.fendalia.modules.commonservice.share.activity;

import com.bytedance.ug.sdk.share.channel.feishu.view.BaseLarkShareActivity;

public class LarkShareActivity extends BaseLarkShareActivity {
}

package com.fendalia.Native.CommonService.Share.activity;

import com.bytedance.ug.sdk.share.channel.feishu.view.BaseLarkShareActivity;

/**
 * 飞书 activity
 * <p>
 */
public class LarkShareActivity extends BaseLarkShareActivity {
}

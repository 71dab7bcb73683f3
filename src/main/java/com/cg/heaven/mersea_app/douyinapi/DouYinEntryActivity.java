package com.cg.heaven.mersea_app.douyinapi;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.ug.sdk.share.channel.douyin.view.BaseDouYinEntryActivity;

//DouYinEntryActivity extends BaseDouYinEntryActivity，并要求其实现接口 IApiEventHandler：
public class DouYinEntryActivity extends BaseDouYinEntryActivity implements IApiEventHandler {
}

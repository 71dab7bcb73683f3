// Stand-in for the Douyin open SDK's BaseReq (maker's SDK, not fetched): type only.
package com.bytedance.sdk.open.aweme.common.model;

public class BaseReq {
}

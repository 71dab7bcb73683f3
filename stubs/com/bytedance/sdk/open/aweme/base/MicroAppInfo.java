// Stand-in for the Douyin open SDK's MicroAppInfo (maker's SDK, not fetched): type only.
package com.bytedance.sdk.open.aweme.base;

public class MicroAppInfo {
}

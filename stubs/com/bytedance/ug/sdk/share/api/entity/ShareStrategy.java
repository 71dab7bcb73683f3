// Stand-in for the share SDK's ShareStrategy (maker's SDK, not fetched).
package com.bytedance.ug.sdk.share.api.entity;

public enum ShareStrategy {
    NORMAL, SHARE_WITH_IMAGE_TOKEN, SHARE_WITH_VIDEO
}

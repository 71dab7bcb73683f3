// Stand-in for the share SDK's ShareContentType (maker's SDK, not fetched).
package com.bytedance.ug.sdk.share.api.entity;

public enum ShareContentType {
    ALL, H5, TEXT_IMAGE, TEXT, IMAGE, MINI_APP, FILE, VIDEO
}

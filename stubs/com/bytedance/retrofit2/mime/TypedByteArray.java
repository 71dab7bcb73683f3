// Stand-in for the network SDK's retrofit TypedByteArray (maker's SDK, not fetched): a request body with its MIME type.
package com.bytedance.retrofit2.mime;

public class TypedByteArray {
    private final String mMimeType;
    private final byte[] mBytes;

    public TypedByteArray(String mimeType, byte[] bytes) {
        mMimeType = mimeType == null ? "application/unknown" : mimeType;
        mBytes = bytes;
    }

    public String mimeType() {
        return mMimeType;
    }

    public byte[] getBytes() {
        return mBytes;
    }
}

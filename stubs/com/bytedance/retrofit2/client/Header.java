// Stand-in for the network SDK's retrofit Header (maker's SDK, not fetched): one request header.
package com.bytedance.retrofit2.client;

public class Header {
    private final String mName;
    private final String mValue;

    public Header(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}

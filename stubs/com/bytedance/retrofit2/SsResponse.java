// Stand-in for the network SDK's retrofit SsResponse (maker's SDK, not fetched): a successful response's body.
package com.bytedance.retrofit2;

public class SsResponse<T> {
    private final T mBody;

    public SsResponse(T body) {
        mBody = body;
    }

    public T body() {
        return mBody;
    }
}

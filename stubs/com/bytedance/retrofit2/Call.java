// Stand-in for the network SDK's retrofit Call (maker's SDK, not fetched): runs one request.
package com.bytedance.retrofit2;

public interface Call<T> {
    SsResponse<T> execute() throws Exception;
}

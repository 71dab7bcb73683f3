// Stand-in for the network SDK's ICommonApi (maker's SDK, not fetched): generic GET / form POST / byte POST
// relative to a service's base url (made by RetrofitUtils.createSsService).
package com.bytedance.article.common.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;

import java.util.List;
import java.util.Map;

public interface ICommonApi {
    Call<String> get(int maxLength, String relativeUrl, List<Header> headers, boolean addCommonParams);

    Call<String> postForm(int maxLength, String relativeUrl, Map<String, String> fields, List<Header> headers,
                          boolean addCommonParams);

    Call<String> postData(int maxLength, String relativeUrl, TypedByteArray body, List<Header> headers,
                          boolean addCommonParams);
}

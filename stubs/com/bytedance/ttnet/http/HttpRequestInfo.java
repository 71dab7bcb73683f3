// Stand-in for the network SDK's HttpRequestInfo (maker's SDK, not fetched): per-request info handed to the hooks.
package com.bytedance.ttnet.http;

public class HttpRequestInfo {
}

// Stand-in for the FeelGood SDK's ResponeCallback (maker's SDK, not fetched): receives one HTTP answer.
package com.bytedance.feelgood.net;

public interface ResponeCallback {
    void sendRespone(FDResponse response);
}

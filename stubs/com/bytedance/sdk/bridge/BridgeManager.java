// Stand-in for the JS-bridge SDK's BridgeManager (maker's SDK, not fetched): holds the global bridge config.
package com.bytedance.sdk.bridge;

public class BridgeManager {
    public static final BridgeManager INSTANCE = new BridgeManager();

    private BridgeConfig bridgeConfig = new BridgeConfig.Builder().build();

    public void setBridgeConfig(BridgeConfig config) {
        bridgeConfig = config;
    }

    public BridgeConfig getBridgeConfig() {
        return bridgeConfig;
    }
}

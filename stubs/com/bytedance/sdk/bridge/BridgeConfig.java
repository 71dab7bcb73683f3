// Stand-in for the JS-bridge SDK's BridgeConfig (maker's SDK, not fetched): with ignoreNameSpace a call "ns.name" is dispatched as "name".
package com.bytedance.sdk.bridge;

public class BridgeConfig {
    private final boolean ignoreNameSpace;

    private BridgeConfig(boolean ignoreNameSpace) {
        this.ignoreNameSpace = ignoreNameSpace;
    }

    public boolean getIgnoreNameSpace() {
        return ignoreNameSpace;
    }

    public static class Builder {
        private boolean ignoreNameSpace;

        public Builder setIgnoreNameSpace(boolean ignore) {
            ignoreNameSpace = ignore;
            return this;
        }

        public BridgeConfig build() {
            return new BridgeConfig(ignoreNameSpace);
        }
    }
}

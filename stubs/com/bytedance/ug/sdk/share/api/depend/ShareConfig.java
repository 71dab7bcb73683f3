// Stand-in for the share SDK's ShareConfig (maker's SDK, not fetched): holds the host's configs.
package com.bytedance.ug.sdk.share.api.depend;

public class ShareConfig {
    public IShareAppConfig appConfig;
    public IShareDownloadConfig downloadConfig;
    public IShareEventConfig eventConfig;
    public IShareImageConfig imageConfig;
    public IShareLifecycleConfig lifecycleConfig;
    public IShareKeyConfig keyConfig;
    public IShareNetworkConfig networkConfig;
    public IShareQrScanConfig qrScanConfig;
    public IShareUIConfig uiConfig;
    public IShareTokenConfig tokenConfig;
    public boolean debug;
    public boolean boe;
    public boolean localMode;

    public static class Builder {
        private final ShareConfig c = new ShareConfig();

        public Builder setAppConfig(IShareAppConfig v) { c.appConfig = v; return this; }
        public Builder setDownloadConfig(IShareDownloadConfig v) { c.downloadConfig = v; return this; }
        public Builder setEventConfig(IShareEventConfig v) { c.eventConfig = v; return this; }
        public Builder setImageConfig(IShareImageConfig v) { c.imageConfig = v; return this; }
        public Builder setLifecycleConfig(IShareLifecycleConfig v) { c.lifecycleConfig = v; return this; }
        public Builder setKeyConfig(IShareKeyConfig v) { c.keyConfig = v; return this; }
        public Builder setNetworkConfig(IShareNetworkConfig v) { c.networkConfig = v; return this; }
        public Builder setQrScanConfig(IShareQrScanConfig v) { c.qrScanConfig = v; return this; }
        public Builder setUIConfig(IShareUIConfig v) { c.uiConfig = v; return this; }
        public Builder setTokenConfig(IShareTokenConfig v) { c.tokenConfig = v; return this; }
        public Builder setDebug(boolean v) { c.debug = v; return this; }
        public Builder setBoe(boolean v) { c.boe = v; return this; }
        public Builder setLocalMode(boolean v) { c.localMode = v; return this; }

        public ShareConfig build() {
            return c;
        }
    }
}

// Stand-in for the gecko SDK's UpdatePackage (maker's SDK, not fetched): one newer package that the
// resource-package server offers for a channel.
package com.bytedance.geckox.model;

public class UpdatePackage {
    private final String channel;
    private final long version;
    private final String url;

    public UpdatePackage(String channel, long version, String url) {
        this.channel = channel;
        this.version = version;
        this.url = url;
    }

    public String getChannel() {
        return channel;
    }

    public long getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}

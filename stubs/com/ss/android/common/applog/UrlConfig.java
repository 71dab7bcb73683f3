// Stand-in for the analytics SDK's UrlConfig (maker's SDK, not fetched): names the report region; no host is contacted.
package com.ss.android.common.applog;

public class UrlConfig {
    public static final UrlConfig CHINA = new UrlConfig("china");

    private final String mName;

    private UrlConfig(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}

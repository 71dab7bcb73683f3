// Stand-in for the gecko SDK's ResLoadUtils (maker's SDK, not fetched): finds the activated package
// folders that GeckoClient lays out as <rootDir>/<accessKey>/<channel>/<version>/.
package com.bytedance.geckox.utils;

import java.io.File;

public class ResLoadUtils {

    /**
     * The highest version folder of the channel, or null when none is activated.
     */
    public static Long getLatestChannelVersion(File rootDir, String accessKey, String channel) {
        File[] dirs = new File(new File(rootDir, accessKey), channel).listFiles();
        Long latest = null;
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory() && dir.getName().matches("\\d+")) {
                    long version = Long.parseLong(dir.getName());
                    if (latest == null || version > latest) {
                        latest = version;
                    }
                }
            }
        }
        return latest;
    }

    public static String getChannelPath(File rootDir, String accessKey, String channel, long version) {
        return new File(new File(new File(rootDir, accessKey), channel), String.valueOf(version)).getAbsolutePath();
    }
}

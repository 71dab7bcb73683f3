// Stand-in for the push SDK's RomVersionParamHelper (maker's SDK, not fetched): ROM detection.
package com.bytedance.push.utils;

public class RomVersionParamHelper {
    /** True on HarmonyOS, whose system classes report the "harmony" OS brand. */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }
}

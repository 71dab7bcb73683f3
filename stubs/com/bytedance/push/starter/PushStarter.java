// Stand-in for the push SDK's PushStarter (maker's SDK, not fetched): the auto-start switch the app sets.
package com.bytedance.push.starter;

public class PushStarter {
    /** When set, the SDK starts itself and the app does not call start. */
    public static boolean mEnableAutoStart;
}

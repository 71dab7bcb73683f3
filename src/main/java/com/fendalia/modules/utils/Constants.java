/*
 * App-wide constants: the app id, the channel values, aliases for Android API levels, and the app
 * name and version name read from the application instance.
 */
package com.fendalia.modules.utils;

import android.os.Build;

import com.fendalia.MainApplication;
import com.fendalia.modules.tools.ToolsModule;
import com.fendalia.modules.tools.Utils;

public class Constants {

    public static final int APP_ID = 3711;

    public static final String CHANNEL = "vivo";

    public static final String CHANNEL_NAME = "vivo";

    /**
     * Both name constants are computed once when Constants is first initialised, from
     * MainApplication.getInst() at that moment, and never change afterwards.
     */
    public static final String APP_NAME = Utils.getAppName(MainApplication.getInst());

    public static final String VERSION_NAME = ToolsModule.getVersionString(MainApplication.getInst());

    /**
     * These aliases only rename Build.VERSION_CODES values, from M up to Q.
     */
    public static final int ANDROID_SIX = Build.VERSION_CODES.M;

    public static final int ANDROID_SEVEN = Build.VERSION_CODES.N;

    public static final int ANDROID_SEVEN_MR1 = Build.VERSION_CODES.N_MR1;

    public static final int ANDROID_EIGHT = Build.VERSION_CODES.O;

    public static final int ANDROID_EIGHT_MR1 = Build.VERSION_CODES.O_MR1;

    public static final int ANDROID_NINE = Build.VERSION_CODES.P;

    public static final int ANDROID_TEN = Build.VERSION_CODES.Q;
}

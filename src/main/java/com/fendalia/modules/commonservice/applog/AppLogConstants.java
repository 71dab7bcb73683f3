/*
 * Fixed app id, app name and channel values handed to the app-log library.
 */
package com.fendalia.modules.commonservice.applog;

public class AppLogConstants {

    public static final int APPID = 3711;

    public static final String APP_NAME = "fendalia";

    public static final String APP_CHANEL = "vivo";
}

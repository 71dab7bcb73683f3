package com.bytedance.push;

/**
 * @Description: 推送相关的常量
 */
public class BytePoetConfig {

    /*
     * 应用接入平台上申请的AppId / The AppId for the application on the Bytepoet platform.
     */
    public static  int APP_ID = 3711;
    /**
     * These fields are not final, so a reassignment changes them for every reader.
     */
    public static  int SUPPORT_SDK_VERSION = 1;
    public static  String PACKAGE_NAME = "com.fendalia";
}

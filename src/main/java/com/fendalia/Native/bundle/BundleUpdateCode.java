/*
 * Integer codes passed to onUpdateFailed; BundleManager reports BUNDLE_FILE_MISSING,
 * HASH_NOT_MATCH, VERSION_NOT_MATCH_APP, BUNDLE_FILE_COPY_FAILED, JS_BUNDLE_INJECT_CODE_FAILED and
 * BUNDLE_SAME_VERSION.
 */
package com.fendalia.Native.bundle;

/**
 * The values are not sequential, so a new code has to avoid every value already listed.
 */
public class BundleUpdateCode {

    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * gecko下载的业务包bundle文件不存在
     */
    public static final int BUNDLE_FILE_MISSING = 302;

    /**
     * gecko下载的业务包与对应的app版本不符合
     */
    public static final int VERSION_NOT_MATCH_APP = 4;

    /**
     * gecko下载的业务包对应的app版本的hash不匹配
     */
    public static final int HASH_NOT_MATCH = 3;

    /**
     * Gecko返回资源不存在
     */
    public static final int GECKO_RES_NOT_EXIST = 1;

    /**
     * gecko返回的版本跟现有版本一样
     */
    public static final int BUNDLE_SAME_VERSION = 2;

    /**
     * gecko下载资源错误
     */
    public static final int GECKO_DOWNLOAD_ERROR = 101;

    /**
     * gecko资源拷贝到热更新目录失败
     */
    public static final int BUNDLE_FILE_COPY_FAILED = 303;

    /**
     * JS代码注入失败
     */
    public static final int JS_BUNDLE_INJECT_CODE_FAILED = 304;
}

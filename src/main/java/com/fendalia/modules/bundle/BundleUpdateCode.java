/*
 * Defines the integer result codes that bundle hot updates report: 0 for success, -1 for unknown,
 * 1 to 4 for outcomes such as a missing resource, same version, hash mismatch or native version
 * mismatch, 101 for a zip download failure, and 301 to 305 for version check, file, copy,
 * injection and update failures.
 */
package com.fendalia.modules.bundle;

public class BundleUpdateCode {
  // 0在预留：成功的情况

  /**
   * Gecko包在RN包内不存在
   */
  public final static int GECKO_RES_NOT_EXIST = 1;

  /**
   * RN zip 包下载失败
   */
  public final static int ZIP_PACKAGE_DOWNLOAD_ERROR = 101;

  /**
   * Gecko接口 获取版本失败
   */
  public final static int GECKO_CHECK_VERSION_FAILED = 301;

  /**
   * RN包文件缺失
   */
  public final static int BUNDLE_FILE_MISSING = 302;

  /**
   * 当前包和最新包版本相同
   */
  public final static int BUNDLE_SAME_VERSION = 2;

  /**
   * 本地包和服务器包hash不一致
   */
  public final static int HASH_NOT_MATCH = 3;

  /**
   * 包的native版本号和App版本不一致
   */
  public final static int VERSION_NOT_MATCH_APP = 4;

  /**
   * 更新成功
   */
  public final static int SUCCESS = 0;

  /**
   * 未知错误
   */
  public final static int UNKNOWN = -1;

  public final static int BUNDLE_FILE_COPY_FAILED = 303;

  public final static int JS_BUNDLE_INJECT_CODE_FAILED = 304;

  /**
   * HotUpgradeModule sends this code, with the channel name in data, when GeckoManager reports a
   * failed update.
   */
  public final static int GECKO_UPDATE_FAILED = 305;
}

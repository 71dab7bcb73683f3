package com.fendalia.Native.Utils;

import com.fendalia.MainApplication;
import com.fendalia.Tools.ToolsModule;
import com.fendalia.Tools.Utils;

public class Constants {

  /**
   * android api 版本
   */
  public static final int ANDROID_SIX = 23;
  public static final int ANDROID_SEVEN = 24;
  public static final int ANDROID_SEVEN_MR1 = 25;
  public static final int ANDROID_EIGHT = 26;
  public static final int ANDROID_EIGHT_MR1 = 27;
  public static final int ANDROID_NINE = 28;
  public static final int ANDROID_TEN = 29;

  /**
   * 常量
   */
  public static final String CHANNEL = "huawei";
  public static final int APP_ID = 3711;
  /**
   * Evaluated once, when this class is first initialized. MainApplication.getInst() must already
   * be usable the first time a non-constant field here is read, and later changes are never picked
   * up.
   */
  public static final String VERSION_CODE = ToolsModule.getVersionString(MainApplication.getInst());
  // app 名称
  public static final String APP_NAME = Utils.getAppName(MainApplication.getInst());

  public static final String CHANNEL_NAME = "huawei";
}

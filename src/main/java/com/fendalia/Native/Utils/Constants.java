/*
 * Collects Android API level aliases and fixed app identity values. VERSION_NAME and APP_NAME are
 * computed once, when this class is first loaded, from MainApplication.getInst(), so they reflect
 * whatever that call returns at that moment.
 */
package com.fendalia.Native.Utils;

import android.os.Build;

import com.fendalia.MainApplication;
import com.fendalia.Tools.ToolsModule;
import com.fendalia.Tools.Utils;

public class Constants {

  /**
   * android api 版本
   */
  public static final int ANDROID_SIX = Build.VERSION_CODES.M;
  public static final int ANDROID_SEVEN = Build.VERSION_CODES.N;
  public static final int ANDROID_SEVEN_MR1 = Build.VERSION_CODES.N_MR1;
  public static final int ANDROID_EIGHT = Build.VERSION_CODES.O;
  public static final int ANDROID_EIGHT_MR1 = Build.VERSION_CODES.O_MR1;
  public static final int ANDROID_NINE = Build.VERSION_CODES.P;
  public static final int ANDROID_TEN = Build.VERSION_CODES.Q;

  /**
   * 常量
   */
  public static final String CHANNEL = "huawei";
  public static final int APP_ID = 3711;
  public static final String VERSION_NAME = ToolsModule.getVersionString(MainApplication.getInst());
  // app 名称
  public static final String APP_NAME = Utils.getAppName(MainApplication.getInst());

  /**
   * Holds the same literal as CHANNEL, but the two are separate constants.
   */
  public static final String CHANNEL_NAME = "huawei";
}

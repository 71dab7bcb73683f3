package com.facebook.react;

import android.app.Application;

import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.mimerel.rn.watermark.RNWaterMarkPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's autolinking list: one package per native JS library the app uses (React Native's
 * autolinking generates this class; here it is written by hand).
 */
public class PackageList {
  private final Application application;

  public PackageList(ReactNativeHost reactNativeHost) {
    this(reactNativeHost.getApplication());
  }

  public PackageList(Application application) {
    this.application = application;
  }

  /** A new mutable list each call, so the app may add and remove packages. */
  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
        new RNDeviceInfo(),
        new RNWaterMarkPackage()
    ));
  }
}

// Stand-in for SoLoader (React Native's native library loader): nothing native loads on the JVM, so init has nothing to do.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  public static void init(Context context, boolean nativeExopackage) {
  }
}

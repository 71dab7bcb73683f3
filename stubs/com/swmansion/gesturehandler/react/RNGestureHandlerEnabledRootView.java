// Stand-in for react-native-gesture-handler 1.x's RNGestureHandlerEnabledRootView (RN plug-in, no JS engine): a ReactRootView.
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {
  public RNGestureHandlerEnabledRootView(Context context) {
    super(context);
  }
}

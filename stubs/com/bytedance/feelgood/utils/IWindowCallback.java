// Stand-in for the FeelGood SDK's IWindowCallback (maker's SDK, not fetched): told the survey dialog's window once it is shown.
package com.bytedance.feelgood.utils;

import android.view.Window;

public interface IWindowCallback {
    void onWindowSetup(Window window);
}

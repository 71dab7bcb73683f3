// Stand-in for the maker's common-utility UIUtils (maker's SDK, not fetched): screen density and size.
package com.bytedance.common.utility;

import android.content.Context;
import android.util.DisplayMetrics;

public class UIUtils {
    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels + "*" + dm.widthPixels;
    }
}

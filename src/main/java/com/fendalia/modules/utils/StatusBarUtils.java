/*
 * Each pair of methods accepts an Activity or a Window and returns without change for null, or
 * when the API level is below what the feature needs: Lollipop for transparency, Marshmallow for
 * dark text. setTransparent lets the layout extend under the status bar and paints the bar
 * transparent. setTextDark toggles the light-status-bar flag and leaves the other visibility flags
 * as they were.
 */
package com.fendalia.modules.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Makes the status bar transparent over the content and switches its text and icons dark or light.
 */
public class StatusBarUtils {

    public static void setTransparent(Activity activity) {
        if (activity != null) {
            setTransparent(activity.getWindow());
        }
    }

    public static void setTransparent(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // With the translucent flag set, setStatusBarColor has no effect. Drawing system bar
        // backgrounds must also be on for the color to apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // The existing visibility flags are kept and the two layout flags are added, so content is
        // laid out under the status bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTextDark(Activity activity, boolean dark) {
        if (activity != null) {
            setTextDark(activity.getWindow(), dark);
        }
    }

    public static void setTextDark(Window window, boolean dark) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            // A light status bar means dark icons and text; clearing the flag gives light ones.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}

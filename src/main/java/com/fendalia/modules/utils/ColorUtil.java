/*
 * Turns colour strings into ARGB ints for android.graphics.Color and falls back to a default value
 * when parsing fails. parseColor expands "#rgb" shorthand and adds a missing '#'. The rgba path
 * moves an 8-digit RRGGBBAA value into Android's AARRGGBB order, and isLightColor sorts a colour
 * as light or dark by weighted luminance.
 */
package com.fendalia.modules.utils;

import android.graphics.Color;
import android.text.TextUtils;

// 颜色值页面转换
public class ColorUtil {

    private ColorUtil() {

    }

    public static int parseColor(String colorStr) {
        // The default of 0 is fully transparent black.
        return parseColor(colorStr, 0);
    }

    public static int parseColor(String colorStr, int defaultColor) {
        if (TextUtils.isEmpty(colorStr)) {
            return defaultColor;
        }

        // "#abc" becomes "#aabbcc", and six characters without a '#', such as "ff0000", get the
        // '#' added. All other forms go to Color.parseColor unchanged, which also accepts names
        // such as "red".
        if (colorStr.charAt(0) == '#' && colorStr.length() == 4) {
            char c1 = colorStr.charAt(1);
            char c2 = colorStr.charAt(2);
            char c3 = colorStr.charAt(3);
            StringBuilder builder = new StringBuilder("#");
            builder.append(c1);
            builder.append(c1);
            builder.append(c2);
            builder.append(c2);
            builder.append(c3);
            builder.append(c3);
            colorStr = builder.toString();
        } else if (colorStr.charAt(0) != '#' && colorStr.length() == 6) {
            colorStr = "#" + colorStr;
        }

        try {
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            // Any parse failure, such as "#12345", returns defaultColor.
            return defaultColor;
        }
    }

    // 简单处理rgba格式，得到argb
    public static int parseRgbaColor(String colorStr) {
        return parseRgbaColor(colorStr, 0);
    }

    public static int parseRgbaColor(String colorStr, int defaultColor) {
        if (TextUtils.isEmpty(colorStr)) {
            return defaultColor;
        }

        try {
            colorStr = formatRgbaColor(colorStr);
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /**
     * Removes a leading '#', then rebuilds "#" plus digits. For example, "#abc" becomes "#aabbcc"
     * and "ff000080" becomes "#80ff0000", with alpha moved to the front. Other lengths are copied
     * as they are, so "#12345" stays "#12345" and fails later in parseColor.
     */
    public static String formatRgbaColor(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return colorStr;
        }
        int len = colorStr.length();

        if (colorStr.charAt(0) == '#') {
            len = len - 1;
            colorStr = colorStr.substring(1);

        }
        char c1;
        char c2;
        char c3;
        String rgb, alpha;
        StringBuilder builder = new StringBuilder("#");
        switch (len) {
            case 3:
                c1 = colorStr.charAt(0);
                c2 = colorStr.charAt(1);
                c3 = colorStr.charAt(2);
                builder.append(c1);
                builder.append(c1);
                builder.append(c2);
                builder.append(c2);
                builder.append(c3);
                builder.append(c3);
                break;
            case 6:
                builder.append(colorStr);
                break;
            case 8:
                rgb = colorStr.substring(0, 6);
                alpha = colorStr.substring(6, 8);
                builder.append(alpha);
                builder.append(rgb);
                break;
            default:
                builder.append(colorStr);
        }

        return builder.toString();
    }

    // 判断是否为浅色系
    public static boolean isLightColor(int color) {

        // Weights 0.299, 0.587 and 0.114, divided by 255, give a luminance from 0 to 1, and the
        // colour counts as light when that value is above 0.5. White gives 1, so grayLevel is 0
        // and it is light. Pure red gives 0.299, so grayLevel is 0.701 and it is dark.
        double gray = (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255;
        double grayLevel = 1 - gray;
        if (grayLevel < 0.5) {
            return true;
        }
        return false;
    }
}

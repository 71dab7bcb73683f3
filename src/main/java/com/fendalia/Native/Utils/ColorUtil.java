/*
 * Converts color strings into Android color ints and falls back to a caller-supplied default (0
 * when none is given) when the input is empty or Color.parseColor rejects it. parseColor accepts
 * RRGGBB with or without a leading # and expands #RGB. The Rgba variants first use formatRgbaColor
 * to reorder RRGGBBAA into the #AARRGGBB form Android expects. isLightColor classifies an already
 * parsed color by weighted brightness.
 */
package com.fendalia.Native.Utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 对颜色字符串进行处理工具类
 */
public class ColorUtil {

    private ColorUtil() {

    }

    public static int parseColor(String colorString) {
        return parseColor(colorString, 0);
    }

    public static int parseColor(String colorString, int defaultColor) {
        if (TextUtils.isEmpty(colorString)) {
            return defaultColor;
        }
        String realColorString = colorString;
        // Example: #f0a becomes #ff00aa, and a 6-character string without #, such as 336699,
        // becomes #336699; any other shape is handed to Color.parseColor unchanged.
        if (colorString.charAt(0) == '#') {
            // Expand the short form #rgb to #rrggbb
            if (colorString.length() == 4) {
                char r = colorString.charAt(1);
                char g = colorString.charAt(2);
                char b = colorString.charAt(3);
                realColorString = "#" + r + r + g + g + b + b;
            }
        } else if (colorString.charAt(0) != '#') {
            if (colorString.length() == 6) {
                realColorString = "#" + colorString;
            }
        }
        try {
            return Color.parseColor(realColorString);
        } catch (Exception ex) {
            return defaultColor;
        }
    }

    public static int parseRgbaColor(String colorString) {
        return parseRgbaColor(colorString, 0);
    }

    public static int parseRgbaColor(String colorString, int defaultColor) {
        if (TextUtils.isEmpty(colorString)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(formatRgbaColor(colorString));
        } catch (Exception ex) {
            return defaultColor;
        }
    }

    public static String formatRgbaColor(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return colorString;
        }
        String realColorString = colorString;
        int len = realColorString.length();
        /*
         * Remove the leading #
         */
        if (realColorString.charAt(0) == '#') {
            realColorString = realColorString.substring(1);
            len--;
        }
        StringBuilder builder = new StringBuilder();
        builder.append('#');
        if (len == 3) {
            char r = realColorString.charAt(0);
            char g = realColorString.charAt(1);
            char b = realColorString.charAt(2);
            builder.append(r).append(r).append(g).append(g).append(b).append(b);
        } else if (len == 6) {
            builder.append(realColorString);
        } else if (len == 8) {
            String rgb = realColorString.substring(0, 6);
            String a = realColorString.substring(6, 8);
            builder.append(a).append(rgb);
        } else {
            builder.append(realColorString);
        }

        return builder.toString();
    }

    /**
     * 判断是否是浅色，度量公式：X=Red*0.299＋Green*0.587＋Blue*0.114，X 大于 255 的一半即为浅色
     *
     * @param colorValue 色值
     * @return 是否为浅色
     */
    public static boolean isLightColor(int colorValue) {
        int red = Color.red(colorValue);
        int green = Color.green(colorValue);
        int blue = Color.blue(colorValue);
        // Alpha is ignored. Example: pure red (255,0,0) gives brightness 76.2 and darkness about
        // 0.70, so it is not light; white gives darkness 0 and is light.
        double darkness = 1
                - (0.299 * red + 0.587 * green + 0.114 * blue)
                / 255;
        return darkness < 0.5;
    }
}

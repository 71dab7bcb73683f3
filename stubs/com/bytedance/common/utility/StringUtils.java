// Stand-in for the maker's common-utility StringUtils (maker's SDK, not fetched): map to "k=v, ..." text.
package com.bytedance.common.utility;

import java.util.Map;

public class StringUtils {
    public static String mapToString(Map<String, String> map) {
        return String.valueOf(map);
    }
}

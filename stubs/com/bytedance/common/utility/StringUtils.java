// Stand-in for the TTNet/APM common utility library (not served).
package com.bytedance.common.utility;

/**
 * Text checks.
 */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

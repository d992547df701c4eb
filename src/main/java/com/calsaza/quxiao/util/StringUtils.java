/*
 * String checks for emptiness and e-mail format.
 */
package com.calsaza.quxiao.util;

import android.util.Patterns;

/**
 * 字符串判断
 */
public class StringUtils {

    /**
     * null、"" 和 JSON 空值转成的 "null" 都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || str.equals("null");
    }

    public static boolean isEmail(String str) {
        // str must not be null, because the matcher rejects null input.
        return Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }
}

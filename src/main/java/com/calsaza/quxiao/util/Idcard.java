/*
 * Checks an 18-character ID number in order: format, then birth date, then check character. It
 * returns the message for the first check that fails. getBirthday only reformats characters 7 to
 * 14, so it needs at least 14 characters.
 */
package com.calsaza.quxiao.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 18 位居民身份证号码校验
 */
public class Idcard {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 号码有效时返回 ""，否则返回错误说明（出生日期不是真实日期时也是）
     */
    public static String validate(String idcard) throws ParseException {
        if (idcard == null || !idcard.matches("\\d{17}[0-9X]")) {
            return "身份证号码格式不正确";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates like 19490231 instead of rolling them into March.
        format.setLenient(false);
        Date birthday;
        try {
            birthday = format.parse(idcard.substring(6, 14));
        } catch (ParseException e) {
            return "身份证出生日期无效";
        }
        if (birthday.after(new Date())) {
            return "身份证出生日期无效";
        }
        // Each digit times its WEIGHTS entry is summed, and sum % 11 indexes CHECK_CODES; for
        // example, a sum of 167 gives 2, so the last character must be 'X'.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CODES.charAt(sum % 11) != idcard.charAt(17)) {
            return "身份证校验码错误";
        }
        return "";
    }

    /**
     * 出生日期 yyyy-MM-dd（第 7-14 位）
     */
    public static String getBirthday(String idcard) {
        return idcard.substring(6, 10) + "-" + idcard.substring(10, 12) + "-" + idcard.substring(12, 14);
    }
}

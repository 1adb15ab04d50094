/*
 * String checks and conversions used across the app: emptiness tests that also treat the literal
 * text "null" as empty, regex checks for numbers, mobile numbers and names, a display length that
 * counts CJK characters double, an MD5 hex digest, and conversion between plain and comma-grouped
 * money strings. strIsNumber, numIsMobile and strIsValidate call strIsNull first, so "null" fails
 * all three. formatStringToMoney strips commas with formatMoneyStringToCommon before it validates
 * and regroups.
 */
package com.mivanix.maiche.dealer.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringTool {

    /**
     * null、"" 以及 JSON 的 null（"null"）都视为空
     */
    public static boolean strIsNull(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /**
     * null 或只含空白字符
     */
    public static boolean strIsBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否为数字：可带正负号和小数，可带千分位（如 "12,000"）
     */
    public static boolean strIsNumber(String str) {
        if (strIsNull(str)) {
            return false;
        }
        // Comma grouping must be exact: "12,000" and "-1,234.5" match, while "1234,000" and ".5"
        // do not, since the integer part is required.
        return str.matches("[-+]?(\\d{1,3}(,\\d{3})+|\\d+)(\\.\\d+)?");
    }

    /**
     * 是否为11位大陆手机号
     */
    public static boolean numIsMobile(String str) {
        if (strIsNull(str)) {
            return false;
        }
        // Exactly 11 digits, starting with 1 and a second digit from 3 to 9; any prefix, space or
        // separator fails.
        return str.matches("1[3-9]\\d{9}");
    }

    /**
     * 是否含有汉字
     */
    public static boolean strHasChinese(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (isChinese(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 姓名是否合法：只允许汉字、字母和数字
     */
    public static boolean strIsValidate(String str) {
        if (strIsNull(str)) {
            return false;
        }
        return str.matches("[\\u4e00-\\u9fa5A-Za-z0-9]+");
    }

    /**
     * 显示长度：一个汉字算两个字符，其它算一个
     */
    public static int length(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            // "ab" plus one CJK character gives 1 + 1 + 2 = 4.
            len += isChinese(str.charAt(i)) ? 2 : 1;
        }
        return len;
    }

    private static boolean isChinese(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /**
     * UTF-8 字节的 MD5，32位小写十六进制
     */
    public static String md5(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] bytes = digest.digest(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0–255, and a single hex digit is
            // padded, so byte 0x0a gives "0a" and the 16-byte digest always becomes 32 characters.
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 金额加千分位："12000" -> "12,000"，不是数字时原样返回
     */
    public static String formatStringToMoney(String str) {
        String common = formatMoneyStringToCommon(str);
        // Validating the comma-free form lets already grouped input such as "12,000" pass too;
        // null or non-numeric input is returned unchanged.
        if (!strIsNumber(common)) {
            return str;
        }
        // Locale.US fixes the comma and dot symbols whatever the device locale; "12000.456"
        // becomes "12,000.46" and "-1234.5" becomes "-1,234.5".
        DecimalFormat format = new DecimalFormat("#,##0.##", new DecimalFormatSymbols(Locale.US));
        return format.format(new BigDecimal(common));
    }

    /**
     * 去掉千分位和空白："12,000" -> "12000"，保留正负号和小数点
     */
    public static String formatMoneyStringToCommon(String str) {
        if (str == null) {
            return null;
        }
        // Whitespace is removed as well, so "1 200" becomes "1200".
        return str.replace(",", "").replaceAll("\\s", "");
    }
}

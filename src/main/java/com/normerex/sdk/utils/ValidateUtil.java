/*
 * Checks user input for usernames, passwords, real names, 18-digit resident ID numbers and
 * optional mobile numbers, using regular expressions plus a check-digit test for ID numbers.
 */
package com.normerex.sdk.utils;

import android.text.TextUtils;

/**
 * 输入校验，规则与对话框中的提示一致
 */
public final class ValidateUtil {

    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CARD_CHECK_CODES = "10X98765432";

    /**
     * 4-50位字母或数字
     */
    public static boolean isValidUsername(String username) {
        return username != null && username.matches("[A-Za-z0-9]{4,50}");
    }

    /**
     * 至少8位，字母和数字的组合
     */
    public static boolean isValidPassword(String password) {
        // The first pattern allows only letters and digits, at least 8 of them, and the next two
        // require at least one of each: "abc12345" passes, "abcdefgh" fails.
        return password != null && password.matches("[A-Za-z0-9]{8,}")
                && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }

    /**
     * 2至6个汉字
     */
    public static boolean isValidRealName(String realName) {
        // The range covers the basic CJK Unified Ideographs block, so digits, Latin letters and
        // spaces are rejected.
        return realName != null && realName.matches("[\\u4e00-\\u9fa5]{2,6}");
    }

    /**
     * 18位居民身份证号码，校验最后一位校验码
     */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null || !idCard.matches("[0-9]{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight and summed; the sum modulo 11
        // selects the expected final character, so a sum of 200 gives index 2, which is 'X', and a
        // lowercase 'x' is accepted.
        return ID_CARD_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    /**
     * 可不填；填写时为1开头的11位手机号
     */
    public static boolean isValidTelNum(String telNum) {
        // TextUtils.isEmpty is true for both null and "", so a field left blank is valid.
        return TextUtils.isEmpty(telNum) || telNum.matches("1[0-9]{10}");
    }
}

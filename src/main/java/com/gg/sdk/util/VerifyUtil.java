/*
 * Checks an 18-character ID card number in three stages. It tests the length, then the shape with
 * a regex, then compares a checksum over the first 17 digits with the last character. Any failed
 * stage returns false, and null or empty input returns false at once.
 */
package com.gg.sdk.util;

import com.gg.sdk.core.utils.StringUtil;

/**
 * 实名信息校验
 */
public class VerifyUtil {

    public static boolean checkIDCard(String idCard) {
        if (StringUtil.isTextEmpty(idCard))
            return false;

        // Only 18-character input reaches the regex and the checksum.
        if (idCard.length() != 18)
            return false;

        // Only the second alternative can match 18 characters. It needs a non-zero first digit, 16
        // more digits with date-shaped positions, and then a final digit or X/x.
        String regex = "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$";
        if (!idCard.matches(regex))
            return false;
        // 加权因子
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        // 校验码
        int[] validate = {1, 0, 10, 9, 8, 7, 6, 5, 4, 3, 2};
        char[] chars = idCard.toCharArray();
        int sum = 0;
        // The regex has already made the first 17 characters digits, so parseInt here does not
        // throw.
        for (int i = 0; i < 17; i++) {
            // 提取ai
            int ai = Integer.parseInt(String.valueOf(chars[i]));
            // 加权求和
            sum += ai * weight[i];
        }
        // sum % 11 indexes validate to get the expected last character. For example, sum 34 gives
        // obi 1, so the last digit must be 0. Sum 35 gives obi 2, which means X or x.
        int obi = sum % 11;
        // 获取校验码bi
        String validateCode = String.valueOf(chars[chars.length - 1]);

        boolean result;
        if (obi == 2) {
            // 判断validateCode是否为x
            result = "x".equalsIgnoreCase(validateCode);
        } else {
            // If the last character is X when obi is not 2, parseInt throws and the check fails.
            try {
                // 判断validateCode和bi的值是否相等
                result = (Integer.parseInt(String.valueOf(chars[chars.length - 1])) == validate[obi]);
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }
}

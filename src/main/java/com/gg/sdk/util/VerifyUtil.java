package com.gg.sdk.util;

import com.gg.sdk.core.utils.StringUtil;

/**
 * 实名信息校验
 */
public class VerifyUtil {

    public static boolean checkIDCard(String idCard) {
        if (StringUtil.isTextEmpty(idCard))
            return false;

        // 18 characters: six-digit area, birth date, three-digit sequence and the check character.
        String regex = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[0-9Xx]$";
        if (!idCard.matches(regex))
            return false;
        // 加权因子
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        // 校验码
        int[] validate = {1, 0, 10, 9, 8, 7, 6, 5, 4, 3, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // 加权求和
            sum += (idCard.charAt(i) - '0') * weight[i];
        }
        // sum % 11 indexes validate to get the expected last character. For example, sum 34 gives
        // obi 1, so the last digit must be 0. Sum 35 gives obi 2, which means X or x.
        int obi = sum % 11;
        char last = idCard.charAt(17);
        if (obi == 2) {
            return last == 'x' || last == 'X';
        }
        return last == Character.forDigit(validate[obi], 10);
    }
}

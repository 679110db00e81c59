/*
 * Holds one null-or-empty text check; whitespace-only text counts as not empty.
 */
package com.gg.sdk.core.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * True for null and "".
     */
    public static boolean isTextEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

package com.telleria.library_core.utils;

/**
 * 字符串工具 / string checks
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * null 或长度为 0 / null or of length 0
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * null 或只含空白字符 / null or whitespace only
     */
    public static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}

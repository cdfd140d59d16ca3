package com.brarorio.ast.hwsdk.util;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 为 null 或 "" 时返回 true
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only input such as " " counts as non-empty.
        return str == null || str.length() == 0;
    }
}

package com.brarorio.ast.hwsdk.config;

/**
 * 格式校验的正则表达式，FormatUtil 用 String.matches 整串匹配
 */
public class RegularExpressionConfig {
    //手机号：1开头，第二位3-9，共11位
    public static String mobile_expression = "^1[3-9]\\d{9}$";
    //密码：6-20位字母、数字或下划线
    public static String password_expression = "^[a-zA-Z0-9_]{6,20}$";
    //用户名：字母开头，6-20位字母、数字或下划线
    public static String username_expression = "^[a-zA-Z][a-zA-Z0-9_]{5,19}$";
    //包含中文：任意位置有一个汉字即可，(?s) 让 . 也匹配换行
    public static String chinest_expression = "(?s).*[\\u4e00-\\u9fa5]+.*";
}

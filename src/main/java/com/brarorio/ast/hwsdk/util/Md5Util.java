package com.brarorio.ast.hwsdk.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类
 */
public class Md5Util {

    /**
     * 字符串按 UTF-8 取 MD5，返回32位小写十六进制
     */
    public static String getMd5Str(String str) {
        // A null str throws NullPointerException at getBytes, which this method does not catch.
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Fixed UTF-8 keeps the digest independent of the device's default charset, e.g. "é"
            // hashes as its two UTF-8 bytes.
            byte[] bytes = md5.digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // 每个字节补足两位
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is always present on Android and the JDK
            throw new IllegalStateException(e);
        }
    }
}

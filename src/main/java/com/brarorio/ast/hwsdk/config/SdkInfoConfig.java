/*
 * Holds SDK-wide settings as mutable public static fields shared by all callers. gaid and
 * appsflyer_id start empty, gameId starts at 0, and orientationType starts at
 * Environment.LANDSCAPE.
 */
package com.brarorio.ast.hwsdk.config;

public class SdkInfoConfig {
    public static int idFlag = 0;
    //0 is default.use the device id;1 is facebook;2is google id
    public static String source;
    public static String subSource;
    public static String deviceId;
    public static int hideLogoFlag = 0;

    public static String gaid = "";
    public static String appsflyer_id = "";

    public static int gameId = 0;

    public static int orientationType = Environment.LANDSCAPE;

    public static boolean isDebugMode = false;
    public static boolean isShowLog;

    public static String gameName;
    public static String server_md5_key = "YOUR_SERVER_MD5_KEY";

}

/*
 * Keeps the server base URLs, the relative action paths appended to them, and absolute log
 * endpoints. Debug and release each have an IP form and a domain form. changeMode flips both base
 * URLs together and records the active form in useIp, which starts on IP. IP_HOST_MAP pairs each
 * server IP with its domain name.
 */
package com.brarorio.ast.hwsdk.config;

import java.util.HashMap;
import java.util.Map;

public class UrlConfig {

    public static final Map<String, String> IP_HOST_MAP = new HashMap<String, String>();

    private static final String DEBUG_DOMAIN = "http://debug.sdk.example/";

    private static final String DEBUG_IP = "http://203.0.113.10/";

    private static final String RELEASE_DOMAIN = "http://release.sdk.example/";

    private static final String RELEASE_IP = "http://203.0.113.20/";

    /**
     * Kept in step with useIp. changeMode reads only useIp to choose the direction, so assigning
     * these directly can leave the flag out of sync.
     */
    public static String DEBUG_URL = DEBUG_IP;
    public static String RELEASE_URL = RELEASE_IP;
    public static boolean useIp = true;

    /**************************google pre complete**********************************/
    public static final String PRE_REGISTER = "googlePreReg.action"; //google pre complete

    /*******--new account interface url--*******/
    public static final String NEW_ACCOUNT = "newPlayerLogin.action";

    public static final String AST_LOGIN_URL = "v2/astLogin.action";

    public static final String REGISTER_URL = "v2/commonRegist.action";

    public static final String QUICK_LOGIN_URL = "v2/quickLogin.action";

    public static final String LOGIN_BIND_URL = "v2/bind.action";

    public static final String REGIST_BIND_URL = "v2/regBind.action";

    public static final String RESET_PASSWORD_URL = "v2/resetPassword.action";

    public static final String NUMBER_CAN_BIND_URL = "v2/numberCanBind.action";

    public static final String TMP_BIND_MOBILE_URL = "v2/tmpBindMobile.action";

    public static final String USERNAME_EXIST_URL = "v2/userNameExist.action";

    public static final String TOKEN_LOGIN_URL = "tokenLogin.action";

    public static final String DSF_LOGIN_URL = "dsfLogin.action";

    public static final String QUICKROL_URL = "quickLogin.action";

    public static final String CREATE_ORDER_URL = "createOrder.action";

    public static final String GOOGLE_PAY_URL = "googlePay.action";

    public static final String BIND_DSF_URL = "dsfBind.action";

    public static final String UNBIND_DSF_URL = "dsfUnBind.action";

    public static final String FIRST_ACTIVE_URL = "firstActive.action";

    public static final String ALIVE = "alive.action";


    public static final String SDK_LOG = "log.action";
    /**
     * These are absolute URLs, so changeMode does not affect the log endpoints.
     */
    public static final String LOG_URL = "http://log.sdk.example/log.action";

    public static final String ERRORLOG_URL = "http://log.sdk.example/error.action";

    // Maps each server IP to its host name
    static {
        // Keys are bare IPs without scheme or trailing slash, unlike DEBUG_IP and RELEASE_IP.
        IP_HOST_MAP.put("203.0.113.10", "debug.sdk.example");
        IP_HOST_MAP.put("203.0.113.20", "release.sdk.example");
    }

    // Toggles the base URLs between the IP and the domain variants
    public static void changeMode() {
        // Starting with useIp true, one call switches both URLs to the domains and clears the
        // flag; a second call restores the IP URLs.
        if (useIp) {
            useIp = false;
            DEBUG_URL = DEBUG_DOMAIN;
            RELEASE_URL = RELEASE_DOMAIN;
        } else {
            useIp = true;
            DEBUG_URL = DEBUG_IP;
            RELEASE_URL = RELEASE_IP;
        }
    }

}

/*
 * Defines integer result codes and maps each one to a localized message. Codes -3 to 4 cover
 * general outcomes. The five-digit ranges group server errors: 10001–10014 missing parameters,
 * 11001–11004 sign, token and time checks, 12001–12003 missing records, and 13001–13005 binding
 * and IP rules. getErrorMsg picks a string resource name for each code, and getMsgFromXml resolves
 * that name through the context held by AstGamePlatform.
 */
package com.brarorio.ast.hwsdk.config;

import com.brarorio.ast.hwsdk.activity.BaseActivity;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;

public class CodeTransfer {
    /*Expand error code*/
    public static final int SERVER_EXCEPTION = -1;		//ast service exception
    public static final int DATA_PARSER_EXCEPTION = -2;	//ast data parsing exception
    public static final int UNKNOW_HOST_EXCEPTION = -3;	//ast network exception
    public static final int USER_NOT_LOGIN_EXCEPTION = 3;	//user not login exception
    public static final int NO_RESPONSE = 4;	//there is no response

    /**ast error code*/
    public static final int FAIL = 0;
    public static final int SECCESS = 1;
    public static final int PARAM_INCLUDE_EMPTY_VALUE = 2;

    /**
     * Each code in this range has its own message key in getErrorMsg, named after the missing
     * field.
     */
    public static final int GAMEID_EMPTY = 10001;
    public static final int DEVICE_EMPTY = 10002;
    public static final int USERID_EMPTY = 10003;
    public static final int SERVERID_EMPTY = 10004;
    public static final int DSF_TYPE_EMPTY = 10005;
    public static final int DSF_ID_EMPTY = 10006;
    public static final int SERVER_ID_EMPTY = 10007;
    public static final int MONEY_EMPTY = 10008;
    public static final int GOLD_EMPTY = 10009;
    public static final int SOURCE_EMPTY = 10010;
    public static final int GOOGLE_DATA_EMPTY = 10011;
    public static final int GOOGLE_SIGN_EMPTY = 10012;
    public static final int CURRENCY_TYPE_EMPTY = 10013;
    public static final int ITEM_EMPTY = 10014;

    /**
     * SIGN_ERROR and ACCESSTOKEN_ERROR sit near the top of the switch and the other two further
     * down; case order does not change the result.
     */
    public static final int SIGN_ERROR = 11001;
    public static final int ACCESSTOKEN_ERROR = 11002;
    public static final int OVER_TIME = 11003;
    public static final int GOOGLE_SIGN_ERROR = 11004;

    /**
     * Each of these maps to an error_..._not_exist resource key.
     */
    public static final int GAME_NOT_EXIST = 12001;
    public static final int PLAYER_NOT_EXIST = 12002;
    public static final int DSFID_NOT_EXIST = 12003;

    /**
     * These keys spell "bound" rather than "binded"; for example, 13001 gives error_player_bound.
     */
    public static final int PLAYER_HAS_BINDED = 13001; //player has binded the dsf！
    public static final int PLAYER_NOT_BINDED = 13002; //player no bind the dsf！
    public static final int DSF_INFO_ERROR = 13003; //dsf information error！
    public static final int DSF_HAS_BINDED = 13004; //dsf has binded! ！
    public static final int IP_FORBIDDEN = 13005; //ip forbidden！

    public static String getErrorMsg(int code) { 	//unlisted codes map to the unknown error message

        // Every constant declared above has a case, so only codes not declared in this class reach
        // default. For example, getErrorMsg(11003) matches OVER_TIME and returns the string
        // resource named error_over_time.
        switch (code) {
            case SECCESS:
                return getMsgFromXml("error_success");
            case FAIL:
                return getMsgFromXml("error_fail");
            case PARAM_INCLUDE_EMPTY_VALUE:
                return getMsgFromXml("error_param");
            case SERVER_EXCEPTION:
                return getMsgFromXml("error_server");
            case DATA_PARSER_EXCEPTION:
                return getMsgFromXml("error_data_parser");
            case UNKNOW_HOST_EXCEPTION:
                return getMsgFromXml("error_unknow_host");
            case USER_NOT_LOGIN_EXCEPTION:
                return getMsgFromXml("error_not_login");
            case NO_RESPONSE:
                return getMsgFromXml("error_no_response");
            case ACCESSTOKEN_ERROR:
                return getMsgFromXml("error_accesstoken");
            case SIGN_ERROR:
                return getMsgFromXml("error_sign");

            case GAMEID_EMPTY:
                return getMsgFromXml("error_gameid_empty");
            case DEVICE_EMPTY:
                return getMsgFromXml("error_device_empty");
            case USERID_EMPTY:
                return getMsgFromXml("error_userid_empty");
            case SERVERID_EMPTY:
                return getMsgFromXml("error_serverid_empty");
            case DSF_TYPE_EMPTY:
                return getMsgFromXml("error_dsftype_empty");
            case DSF_ID_EMPTY:
                return getMsgFromXml("error_dsfid_empty");
            case MONEY_EMPTY:
                return getMsgFromXml("error_money_empty");
            case GOLD_EMPTY:
                return getMsgFromXml("error_gold_empty");
            // SERVER_ID_EMPTY (10007) reuses the key of SERVERID_EMPTY (10004), so both codes
            // yield the same message.
            case SERVER_ID_EMPTY:
                return getMsgFromXml("error_serverid_empty");
            case SOURCE_EMPTY:
                return getMsgFromXml("error_source_empty");
            case GOOGLE_DATA_EMPTY:
                return getMsgFromXml("error_google_data_empty");
            case GOOGLE_SIGN_EMPTY:
                return getMsgFromXml("error_google_sign_empty");
            case CURRENCY_TYPE_EMPTY:
                return getMsgFromXml("error_currency_type_empty");
            case ITEM_EMPTY:
                return getMsgFromXml("error_item_empty");

            case OVER_TIME:
                return getMsgFromXml("error_over_time");
            case GOOGLE_SIGN_ERROR:
                return getMsgFromXml("error_google_sign");

            case GAME_NOT_EXIST:
                return getMsgFromXml("error_game_not_exist");
            case PLAYER_NOT_EXIST:
                return getMsgFromXml("error_player_not_exist");
            case DSFID_NOT_EXIST:
                return getMsgFromXml("error_dsfid_not_exist");

            case PLAYER_HAS_BINDED:
                return getMsgFromXml("error_player_bound");
            case PLAYER_NOT_BINDED:
                return getMsgFromXml("error_not_bound");
            case DSF_INFO_ERROR:
                return getMsgFromXml("error_dsfinfo");
            case DSF_HAS_BINDED:
                return getMsgFromXml("error_dsf_bound");
            case IP_FORBIDDEN:
                return getMsgFromXml("error_ip_forbidden");

            default:
                return getMsgFromXml("error_unknow");
        }
    }

    /**
     * Looks up a message from the string resources by its name.
     */
    private static String getMsgFromXml(String str) {
        // The context is read from AstGamePlatform at each call rather than cached, and
        // BaseActivity.getStringByName turns the name into the resource text.
        return BaseActivity.getStringByName(AstGamePlatform.getInstance().getmCtx(), str);
    }
}

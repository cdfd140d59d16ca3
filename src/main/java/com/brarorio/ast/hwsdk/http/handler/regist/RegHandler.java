package com.brarorio.ast.hwsdk.http.handler.regist;

import com.brarorio.ast.hwsdk.config.CodeTransfer;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.config.UrlConfig;
import com.brarorio.ast.hwsdk.http.BaseHttpHandler;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.ResponseEntity;
import com.brarorio.ast.hwsdk.pojo.DsfInfo;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegHandler extends BaseHttpHandler {

    private String username;
    private String password;
    private String name;
    private String idCard;

    /**
     * Leaves name and idCard null, and they are still passed to setParam in prepareRequestOther.
     */
    public RegHandler(String username, String password, boolean isDebug, HttpCallBack callback) {
        super(isDebug, callback);

        this.username = username;
        this.password = password;
    }

    public RegHandler(String username, String password, String name, String idCard, boolean isDebug, HttpCallBack callback) {
        super(isDebug, callback);

        this.username = username;
        this.password = password;
        this.name = name;
        this.idCard = idCard;
    }

    @Override
    public ResponseEntity parseData(String jsonContent) {

        ResponseEntity responseEntity = new ResponseEntity();
        int state = 0;
        int code = 0;
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            if (!jsonObject.isNull("state")) {
                state = jsonObject.getInt("state");
            }
            if (!jsonObject.isNull("code")) {
                code = jsonObject.getInt("code");
            }
            // State 0 covers both an explicit 0 and a missing or null "state". In that case no
            // data object is set, and only the message is returned, empty when "data" is absent.
            if (state == 0) { // 异常
                JSONObject jobject = jsonObject.optJSONObject("data");
                if (jobject != null) {
                    msg = jobject.optString("message");
                }
            } else {
                // A missing "data" object throws here and is reported as code -2.
                JSONObject data = jsonObject.getJSONObject("data");
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(data.optString("userId"));
                userInfo.setUniqueId(data.optString("uniqueId"));
                userInfo.setToken(data.optString("accessToken"));
                userInfo.setSign(data.optString("sign"));
                userInfo.setTs(data.optLong("ts"));

                // optInt returns 0 when "isBinded" is missing, which is treated as not bound.
                if (data.optInt("isBinded") == 1) {
                    userInfo.setBinded(true);
                    // isBinded of 1 with no "dsfInfos" array leaves the list empty.
                    JSONArray jsonArray = data.optJSONArray("dsfInfos");

                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        // getJSONObject throws if an entry is not an object. The catch then drops
                        // the response data and reports code -2.
                        final JSONObject o = jsonArray.getJSONObject(i);
                        DsfInfo dsfInfo = new DsfInfo();
                        dsfInfo.setNickname(o.optString("nickname"));
                        dsfInfo.setType(o.optString("type"));
                        dsfInfo.setDsfId(o.optString("dsfUid"));
                        userInfo.getDsfInfos().add(dsfInfo);
                    }
                } else {
                    userInfo.setBinded(false);
                }
                responseEntity.setData(userInfo);
            }
        } catch (JSONException e) {
            // A reply that cannot be read is reported as code -2, never with the code read so far.
            LogUtils.e(getTAG(), "parseData", e);
            code = CodeTransfer.DATA_PARSER_EXCEPTION;
            msg = CodeTransfer.getErrorMsg(CodeTransfer.DATA_PARSER_EXCEPTION);
        }

        responseEntity.setCode(code);
        responseEntity.setMsg(msg);
        return responseEntity;
    }

    @Override
    public void prepareRequestOther() {

        long time = System.currentTimeMillis();
        // mac and idfa are always sent empty.
        setParam("mac", "");
        setParam("idfa", "");
        setParam("openudid", SdkInfoConfig.deviceId);
        setParam("gameId", SdkInfoConfig.gameId);
        setParam("username", username);
        setParam("password", password);
        setParam("name", name);
        setParam("idCard", idCard);
        setParam("flag", SdkInfoConfig.idFlag);
        // Sent as a string, unlike the pay handlers, which send a long.
        setParam("ts", time + "");
        setParam("ticket", getSign(getRequestParam(), SdkInfoConfig.server_md5_key));
    }

    @Override
    public String getDebugUrl() {
        return UrlConfig.DEBUG_URL + UrlConfig.REGISTER_URL;
    }

    @Override
    public String getReleaseUrl() {
        return UrlConfig.RELEASE_URL + UrlConfig.REGISTER_URL;
    }

    @Override
    public String getTAG() {
        return RegHandler.class.getSimpleName();
    }

}

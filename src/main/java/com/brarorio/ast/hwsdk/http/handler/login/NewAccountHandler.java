/*
 * Requests a brand-new account for this device. The request carries no user input, only the game
 * id, device id, gaid and a timestamp from SdkInfoConfig, followed by a ticket computed over those
 * parameters. The reply is parsed into a UserInfo holding the new id, token, sign and any bound
 * third-party accounts. As in the token login, a user is built for any non-zero state, while a
 * JSON error replaces the code with the parse-error code.
 */
package com.brarorio.ast.hwsdk.http.handler.login;

import com.brarorio.ast.hwsdk.config.CodeTransfer;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.config.UrlConfig;
import com.brarorio.ast.hwsdk.http.BaseHttpHandler;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.ResponseEntity;
import com.brarorio.ast.hwsdk.pojo.DsfInfo;
import com.brarorio.ast.hwsdk.pojo.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新账号登陆
 */
public class NewAccountHandler extends BaseHttpHandler {
    /**
     * No account details are taken. Everything the request sends is read from SdkInfoConfig when
     * prepareRequestOther runs.
     */
    public NewAccountHandler(boolean isDebug, HttpCallBack callback) {
        super(isDebug, callback);
    }

    @Override
    public ResponseEntity parseData(String result) {
        ResponseEntity entity = new ResponseEntity();
        try {
            JSONObject rootObject = new JSONObject(result);
            int state = rootObject.optInt("state");
            int code = rootObject.optInt("code");
            // 处理返回状态信息
            entity.setCode(code);
            entity.setMsg(CodeTransfer.getErrorMsg(code));
            // 如果如state为0,则data标签下的数据字段无效
            if (state != 0) {
                JSONObject dataObject = rootObject.getJSONObject("data");
                UserInfo user = new UserInfo();
                user.setUserId(dataObject.optString("userId"));
                user.setUniqueId(dataObject.optString("uniqueId"));
                user.setToken(dataObject.optString("accessToken"));
                user.setSign(dataObject.optString("sign"));
                user.setTs(dataObject.optLong("ts"));
                // 判断是否绑定
                int isBinded = dataObject.optInt("isBinded");
                // The bound-account list is filled only when isBinded is exactly 1. Otherwise the
                // user is marked unbound whatever "dsfInfos" holds.
                if (isBinded == 1) {
                    user.setBinded(true);
                    // 获取已绑定的账号列表
                    JSONArray array = dataObject.optJSONArray("dsfInfos");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        DsfInfo info = new DsfInfo();
                        info.setNickname(object.optString("nickname"));
                        info.setType(object.optString("type"));
                        info.setDsfId(object.optString("dsfUid"));
                        user.getDsfInfos().add(info);
                    }
                } else {
                    user.setBinded(false);
                }
                // Setting data last means a JSONException inside the loop leaves the entity with
                // the parse-error code and no user.
                entity.setData(user);
            }
        } catch (JSONException e) {
            entity.setCode(CodeTransfer.DATA_PARSER_EXCEPTION);
            entity.setMsg(CodeTransfer.getErrorMsg(CodeTransfer.DATA_PARSER_EXCEPTION));
        }
        return entity;
    }

    @Override
    public void prepareRequestOther() {
        setParam("gameId", SdkInfoConfig.gameId);
        setParam("device", SdkInfoConfig.deviceId);
        setParam("gaid", SdkInfoConfig.gaid);
        setParam("ts", System.currentTimeMillis());
        // The ticket must stay the last parameter so that getSign is given the game, device, gaid
        // and ts values set above.
        setParam("ticket", getSign(getRequestParam(), SdkInfoConfig.server_md5_key));
    }

    @Override
    public String getDebugUrl() {
        return UrlConfig.DEBUG_URL + UrlConfig.NEW_ACCOUNT;
    }

    @Override
    public String getReleaseUrl() {
        return UrlConfig.RELEASE_URL + UrlConfig.NEW_ACCOUNT;
    }

    @Override
    public String getTAG() {
        return NewAccountHandler.class.getSimpleName();
    }

}

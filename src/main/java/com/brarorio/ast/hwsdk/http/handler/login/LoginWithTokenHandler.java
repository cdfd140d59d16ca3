/*
 * Logs a returning user in with a user id and access token held since construction.
 * prepareRequestOther sends these with the game, device, gaid and a millisecond timestamp, then a
 * ticket computed over them. parseData reads the reply the same way the other login handlers do,
 * except that any non-zero state leads it to read the user data.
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
 * 通过用户ID和Token登陆
 */
public class LoginWithTokenHandler extends BaseHttpHandler {
    private String userId;
    private String token;

    public LoginWithTokenHandler(String userId, String token, boolean isDebug, HttpCallBack
            callback) {
        super(isDebug, callback);
        this.userId = userId;
        this.token = token;
    }

    @Override
    public ResponseEntity parseData(String result) {
        ResponseEntity responseEntity = new ResponseEntity();
        try {
            JSONObject rootObject = new JSONObject(result);
            int state = rootObject.optInt("state");
            int code = rootObject.optInt("code");
            // 处理返回状态信息
            responseEntity.setCode(code);
            responseEntity.setMsg(CodeTransfer.getErrorMsg(code));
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
                // Any isBinded value other than 1, including a missing key read as 0, marks the
                // user unbound and leaves the bound-account list empty.
                if (isBinded == 1) {
                    user.setBinded(true);
                    // 获取已绑定的账号列表
                    JSONArray array = dataObject.optJSONArray("dsfInfos");
                    // The null check inside the loop condition covers a reply that omits
                    // "dsfInfos". Each object element becomes one DsfInfo, with the key "dsfUid"
                    // stored as the DsfInfo's id.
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
                // The user is attached only after every field and list entry has been read. A
                // JSONException partway through leaves the entity without data.
                responseEntity.setData(user);
            }
        } catch (JSONException e) {
            responseEntity.setCode(CodeTransfer.DATA_PARSER_EXCEPTION);
            responseEntity.setMsg(CodeTransfer.getErrorMsg(CodeTransfer.DATA_PARSER_EXCEPTION));
        }
        return responseEntity;
    }

    @Override
    public void prepareRequestOther() {
        // The time is read once into a local and sent as "ts" in milliseconds.
        long timestamp = System.currentTimeMillis();
        setParam("device", SdkInfoConfig.deviceId);
        setParam("userId", userId);
        setParam("gameId", SdkInfoConfig.gameId);
        setParam("accessToken", token);
        setParam("gaid", SdkInfoConfig.gaid);
        setParam("ts", timestamp);
        // Setting the ticket after all other parameters is required for it to be computed over
        // them, including "ts". A parameter set later would be missing from the signed set.
        setParam("ticket", getSign(getRequestParam(), SdkInfoConfig.server_md5_key));
    }

    @Override
    public String getDebugUrl() {
        return UrlConfig.DEBUG_URL + UrlConfig.TOKEN_LOGIN_URL;
    }

    @Override
    public String getReleaseUrl() {
        return UrlConfig.RELEASE_URL + UrlConfig.TOKEN_LOGIN_URL;
    }

    @Override
    public String getTAG() {
        return LoginWithTokenHandler.class.getSimpleName();
    }
}

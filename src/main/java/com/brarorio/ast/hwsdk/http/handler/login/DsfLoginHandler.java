/*
 * Logs a player in through a third-party account. prepareRequestOther sends the game, device,
 * account id, type and nickname as request parameters, with a ticket built from them. parseData
 * turns the JSON reply into a ResponseEntity. The entity's code and message are set whenever the
 * reply parses, and its data is a UserInfo only when the reply's state is exactly 1. Debug and
 * release calls use the same path and differ only in the base URL.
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
 * 第三方登陆接口
 */
public class DsfLoginHandler extends BaseHttpHandler {
    // 第三方UID
    private String dsfId;

    // 第三方类型
    private String type;

    // 第三方昵称
    private String nickname;

    /**
     * The arguments come as id, nickname, type, which is not the order the fields are declared in.
     * Callers must not swap the last two strings, since both are plain Strings and the compiler
     * will not catch it.
     */
    public DsfLoginHandler(String dsfId, String nickname, String type, boolean isDebug, HttpCallBack callBack) {
        super(isDebug, callBack);
        this.dsfId = dsfId;
        this.nickname = nickname;
        this.type = type;
    }

    @Override
    public ResponseEntity parseData(String result) {
        ResponseEntity responseEntity = new ResponseEntity();
        try {
            JSONObject rootObject = new JSONObject(result);
            // optInt gives 0 for a missing or non-numeric key. A reply without "state" therefore
            // carries no user, though its code is still reported.
            int state = rootObject.optInt("state");
            int code = rootObject.optInt("code");
            // 处理返回状态信息
            responseEntity.setCode(code);
            responseEntity.setMsg(CodeTransfer.getErrorMsg(code));
            // 如果如state为0,则data标签下的数据字段无效
            if (state == 1) {
                // getJSONObject throws when state is 1 but "data" is absent or not an object. The
                // catch then replaces the server's code with the parse-error code, and no data is
                // set.
                JSONObject dataObject = rootObject.getJSONObject("data");
                UserInfo user = new UserInfo();
                user.setUserId(dataObject.optString("userId"));
                user.setUniqueId(dataObject.optString("uniqueId"));
                user.setToken(dataObject.optString("accessToken"));
                user.setSign(dataObject.optString("sign"));
                user.setTs(dataObject.optLong("ts"));
                // 判断是否绑定
                int isBinded = dataObject.optInt("isBinded");
                // Only the exact value 1 counts as bound. For any other value the "dsfInfos" list
                // is not read, even if the reply contains it.
                if (isBinded == 1) {
                    user.setBinded(true);
                    // 获取已绑定的账号列表
                    JSONArray array = dataObject.optJSONArray("dsfInfos");
                    // A missing or non-array "dsfInfos" gives null, so the loop does not run. An
                    // element that is not an object throws, and the partly built user is dropped
                    // because setData comes after the loop. For example,
                    // [{"dsfUid":"a","type":"b","nickname":"c"}] adds one DsfInfo whose id is "a".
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
        setParam("gameId", SdkInfoConfig.gameId);
        setParam("type", type);
        setParam("dsfUid", dsfId);
        setParam("nickname", nickname);
        setParam("device", SdkInfoConfig.deviceId);
        setParam("gaid", SdkInfoConfig.gaid);
        setParam("ts", System.currentTimeMillis());
        // The ticket is added last so that getSign receives every parameter set above. A parameter
        // added after this line would not be part of what is signed.
        setParam("ticket", getSign(getRequestParam(), SdkInfoConfig.server_md5_key));

    }

    @Override
    public String getDebugUrl() {
        return UrlConfig.DEBUG_URL + UrlConfig.DSF_LOGIN_URL;
    }

    @Override
    public String getReleaseUrl() {
        return UrlConfig.RELEASE_URL + UrlConfig.DSF_LOGIN_URL;
    }

    @Override
    public String getTAG() {
        return DsfLoginHandler.class.getSimpleName();
    }

}

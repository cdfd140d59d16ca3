/*
 * Registers a new game user in one step. The request holds only the game id, device id, gaid and a
 * millisecond timestamp, followed by a ticket computed over those values. parseData copies the
 * reply's code and message into a ResponseEntity. It builds a UserInfo, including any bound
 * third-party accounts, only when state is exactly 1. A JSON error is logged under getTAG() and
 * reported with the parse-error code.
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
import com.brarorio.ast.hwsdk.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏用户快速注册接口
 */
public class QuickRegHandler extends BaseHttpHandler {
    public QuickRegHandler(boolean isDebug, HttpCallBack callBack) {
        super(isDebug, callBack);
    }

    @Override
    public ResponseEntity parseData(String result) {
        ResponseEntity responseEntity = new ResponseEntity();
        try {
            JSONObject object = new JSONObject(result);
            int state = object.optInt("state");
            // A missing "code" is read as 0 and a missing "state" as 0. In the second case the
            // reply counts as carrying no user.
            int code = object.optInt("code");
            // 处理返回状态
            responseEntity.setCode(code);
            responseEntity.setMsg(CodeTransfer.getErrorMsg(code));
            // 如果state为1，则data标签下的子项才有效
            if (state == 1) {
                // This throws if state is 1 but "data" is missing or not an object, which sends
                // control to the catch below.
                JSONObject dataObject = object.getJSONObject("data");
                UserInfo user = new UserInfo();
                user.setUserId(dataObject.optString("userId"));
                user.setUniqueId(dataObject.optString("uniqueId"));
                user.setToken(dataObject.optString("accessToken"));
                user.setSign(dataObject.optString("sign"));
                user.setTs(dataObject.optLong("ts"));
                // 判断是否绑定
                int isBinded = dataObject.optInt("isBinded");
                // Only the exact value 1 marks the user as bound. For example, an isBinded of 2
                // gives an unbound user with an empty list.
                if (isBinded == 1) {
                    user.setBinded(true);
                    // 获取已绑定的账号列表
                    JSONArray array = dataObject.optJSONArray("dsfInfos");
                    // Each element must be a JSON object, or getJSONObject throws and the whole
                    // user is discarded. A missing "dsfInfos" simply skips the loop.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject dsfObject = array.getJSONObject(i);
                        DsfInfo info = new DsfInfo();
                        info.setNickname(dsfObject.optString("nickname"));
                        info.setType(dsfObject.optString("type"));
                        info.setDsfId(dsfObject.optString("dsfUid"));
                        user.getDsfInfos().add(info);
                    }
                } else {
                    user.setBinded(false);
                }
                responseEntity.setData(user);
            }
        } catch (JSONException e) {
            // A reply that cannot be read is reported as code -2, never with the code read so far.
            LogUtils.e(getTAG(), "parseData", e);
            responseEntity.setCode(CodeTransfer.DATA_PARSER_EXCEPTION);
            responseEntity.setMsg(CodeTransfer.getErrorMsg(CodeTransfer.DATA_PARSER_EXCEPTION));
        }
        return responseEntity;
    }

    @Override
    public void prepareRequestOther() {
        long timestamp = System.currentTimeMillis();
        setParam("gameId", SdkInfoConfig.gameId);
        setParam("device", SdkInfoConfig.deviceId);
        setParam("gaid", SdkInfoConfig.gaid);
        // The timestamp is taken once, before signing, so the "ts" sent is the same value that
        // getSign sees.
        setParam("ts", timestamp);
        // The ticket is set after every other parameter so that all of them feed into getSign. Any
        // new parameter must be added above this line.
        setParam("ticket", getSign(getRequestParam(), SdkInfoConfig.server_md5_key));
    }

    @Override
    public String getDebugUrl() {
        return UrlConfig.DEBUG_URL + UrlConfig.QUICKROL_URL;
    }

    @Override
    public String getReleaseUrl() {
        return UrlConfig.RELEASE_URL + UrlConfig.QUICKROL_URL;
    }

    @Override
    public String getTAG() {
        // The tag is the simple class name, which parseData's catch uses when it logs a JSON
        // error.
        return QuickRegHandler.class.getSimpleName();
    }
}

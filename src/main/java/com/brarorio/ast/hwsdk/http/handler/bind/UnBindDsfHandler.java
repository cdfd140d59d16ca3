/*
 * Unbinds the current user's third-party account of a given type. The id sent is looked up in the
 * stored user's bound accounts, then signed along with the type, game id, user id and timestamp.
 * The reply is parsed the same way as for binding. When state is 1 it yields a UserInfo holding
 * whatever accounts the reply lists.
 */
package com.brarorio.ast.hwsdk.http.handler.bind;

import com.brarorio.ast.hwsdk.config.CodeTransfer;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.config.UrlConfig;
import com.brarorio.ast.hwsdk.http.BaseHttpHandler;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.ResponseEntity;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.pojo.DsfInfo;
import com.brarorio.ast.hwsdk.pojo.UserInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnBindDsfHandler extends BaseHttpHandler {

    /**
     * Matched against each stored account's type; it is public, so a change before post or get
     * alters which account is sent.
     */
    public String type;

    public UnBindDsfHandler(String type, boolean isDebug, HttpCallBack httpCallBack) {
        super(isDebug, httpCallBack);
        this.type = type;
    }


    @Override
    public ResponseEntity parseData(String data) {
        ResponseEntity entity = new ResponseEntity();
        try {
            JSONObject object = new JSONObject(data);

            int state = object.optInt("state");
            int code = object.optInt("code");
            entity.setCode(code);
            // The reply code is kept as is, and optInt makes a missing state or code read as 0,
            // which skips the user data.
            entity.setMsg(CodeTransfer.getErrorMsg(code));
            //state为1，就取出相关数据
            if (state == 1) {
                // A state of 1 without a data object throws here into the catch, which replaces
                // the code with the parse-error code.
                JSONObject dataObject = object.getJSONObject("data");

                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(dataObject.optString("userId"));
                userInfo.setUniqueId(dataObject.optString("uniqueId"));
                userInfo.setToken(dataObject.optString("accessToken"));
                userInfo.setSign(dataObject.optString("sign"));
                userInfo.setTs(dataObject.optLong("ts"));
                int isBinded = dataObject.optInt("isBinded");
                if (isBinded == 1) {
                    userInfo.setBinded(true);
                    JSONArray jsonArray = dataObject.optJSONArray("dsfInfos");
                    // The null check tolerates a missing dsfInfos array, leaving the account list
                    // empty.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject dsfObject = jsonArray.getJSONObject(i);
                        DsfInfo dsfInfo = new DsfInfo();
                        dsfInfo.setNickname(dsfObject.optString("nickname"));
                        dsfInfo.setType(dsfObject.optString("type"));
                        dsfInfo.setDsfId(dsfObject.optString("dsfUid"));
                        userInfo.getDsfInfos().add(dsfInfo);
                    }
                } else {
                    userInfo.setBinded(false);
                }
                entity.setData(userInfo);
            }


        } catch (JSONException e) {
            entity.setCode(CodeTransfer.DATA_PARSER_EXCEPTION);
            entity.setMsg(CodeTransfer.getErrorMsg(CodeTransfer.DATA_PARSER_EXCEPTION));
        }

        return entity;
    }

    @Override
    public void prepareRequestOther() {
        // A stored user with a non-null account list is required here, as both are dereferenced
        // directly.
        UserInfo userInfo = AstGamePlatform.getInstance().getUserInfo();
        List<DsfInfo> dsfInfos = userInfo.getDsfInfos();
        String dsfId = "";
        //取出第三方平台的唯一id
        for (DsfInfo dsfInfo : dsfInfos) {
            // type must be non-null since equals is called on it. If several accounts share the
            // type the last one wins, so ids 1 then 2 send "2". With no match an empty dsfUid is
            // sent.
            if (type.equals(dsfInfo.getType())) {
                dsfId = dsfInfo.getDsfId();
            }
        }

        setParam("dsfUid", dsfId);
        setParam("type", type);
        setParam("gameId", SdkInfoConfig.gameId);
        setParam("userId", userInfo.getUserId());
        // Added after every other value so the timestamp is signed; ticket is computed from all
        // parameters set so far.
        setParam("ts", System.currentTimeMillis());
        setParam("ticket", getSign(getRequestParam(), SdkInfoConfig.server_md5_key));
    }


    @Override
    public String getDebugUrl() {
        return UrlConfig.DEBUG_URL + UrlConfig.UNBIND_DSF_URL;
    }

    @Override
    public String getReleaseUrl() {
        return UrlConfig.RELEASE_URL + UrlConfig.UNBIND_DSF_URL;
    }

    @Override
    public String getTAG() {
        return UnBindDsfHandler.class.getSimpleName();
    }
}

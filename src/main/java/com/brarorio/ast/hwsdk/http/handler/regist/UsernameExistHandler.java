/*
 * Asks the server whether a username is taken. It sends the name and a millisecond timestamp, both
 * signed into "ticket", and returns only the reply's code in a ResponseEntity.
 */
package com.brarorio.ast.hwsdk.http.handler.regist;

import com.brarorio.ast.hwsdk.config.CodeTransfer;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.config.UrlConfig;
import com.brarorio.ast.hwsdk.http.BaseHttpHandler;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查用户名是否存在
 */
public class UsernameExistHandler extends BaseHttpHandler {

    private String username;

    public UsernameExistHandler(String username, boolean isDebug, HttpCallBack callback) {
        super(isDebug, callback);

        this.username = username;
    }

    @Override
    public ResponseEntity parseData(String json) {

        ResponseEntity responseEntity = new ResponseEntity();
        try {

            JSONObject jsonObject = new JSONObject(json);

            // Only the code is copied, and it is read as 0 when absent. Unlike the failure branch,
            // this path sets no message, so callers must interpret the code themselves.
            int code = jsonObject.optInt("code");
            responseEntity.setCode(code);

        } catch (JSONException e) {
            // A reply that cannot be parsed gets the parse-error code and its message instead.
            responseEntity.setCode(CodeTransfer.DATA_PARSER_EXCEPTION);
            responseEntity.setMsg(CodeTransfer.getErrorMsg(CodeTransfer.DATA_PARSER_EXCEPTION));
        }
        return responseEntity;
    }

    @Override
    public void prepareRequestOther() {

        long curTime = System.currentTimeMillis();


        setParam("username", username);
        setParam("ts", curTime);
        // Signing happens after username and ts are set, so both values are passed to getSign.
        setParam("ticket", getSign(getRequestParam(), SdkInfoConfig.server_md5_key));
    }

    @Override
    public String getDebugUrl() {
        return UrlConfig.DEBUG_URL + UrlConfig.USERNAME_EXIST_URL;
    }

    @Override
    public String getReleaseUrl() {
        return UrlConfig.RELEASE_URL + UrlConfig.USERNAME_EXIST_URL;
    }

    @Override
    public String getTAG() {
        return UsernameExistHandler.class.getSimpleName();
    }
}

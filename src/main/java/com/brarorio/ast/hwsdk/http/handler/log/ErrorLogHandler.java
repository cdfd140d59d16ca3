/*
 * Reports an error message and its stack trace, with the game id, to a fixed log address that is
 * the same for debug and release. The raw reply is logged and only its code is read, so the
 * callback never receives data.
 */
package com.brarorio.ast.hwsdk.http.handler.log;

import com.brarorio.ast.hwsdk.config.CodeTransfer;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.http.BaseHttpHandler;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.ResponseEntity;
import com.brarorio.ast.hwsdk.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk 错误log请求
 */
public class ErrorLogHandler extends BaseHttpHandler {
    private String log;
    private String errorStack;

    public ErrorLogHandler(String log, String errorStack, boolean isDebug, HttpCallBack httpCallBack) {
        super(isDebug, httpCallBack);
        this.log = log;
        this.errorStack = errorStack;
    }

    @Override
    public ResponseEntity parseData(String data) {
        LogUtils.i(getTAG(),data);
        ResponseEntity entity = new ResponseEntity();
        try {
            // A reply that is not JSON is only logged, leaving the entity code at its default,
            // which then decides whether the base handler calls onSuccess or onFailure.
            JSONObject object = new JSONObject(data);
            int code = object.optInt("code");
            entity.setCode(code);
            entity.setMsg(CodeTransfer.getErrorMsg(code));

        } catch (JSONException e) {
            LogUtils.e(getTAG(),"parseData error",e);
        }

        return entity;
    }

    @Override
    public void prepareRequestOther() {
        // Values are sent URL-encoded and unsigned; no timestamp or ticket is added.
        setParam("log",log);
        setParam("errorStack",errorStack);
        setParam("gameId",SdkInfoConfig.gameId);
    }

    @Override
    public String getTAG() {
        return ErrorLogHandler.class.getSimpleName();
    }

    @Override
    public String getDebugUrl() {
        return "http://log-pub.example/error.action";
    }

    @Override
    public String getReleaseUrl() {
        return "http://log-pub.example/error.action";
    }
}

/*
 * Posts an SDK-internal log message to the configured debug or release base URL plus the SDK log
 * path. It reads back only the reply code, logging the raw reply text first.
 */
package com.brarorio.ast.hwsdk.http.handler.log;

import com.brarorio.ast.hwsdk.config.CodeTransfer;
import com.brarorio.ast.hwsdk.config.UrlConfig;
import com.brarorio.ast.hwsdk.http.BaseHttpHandler;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.ResponseEntity;
import com.brarorio.ast.hwsdk.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk 内部日志log请求
 */
public class SdkLogHandler extends BaseHttpHandler {
    private String log;

    public SdkLogHandler(String log, boolean isDebug, HttpCallBack httpCallBack) {
        super(isDebug, httpCallBack);
        this.log = log;
    }

    @Override
    public ResponseEntity parseData(String data) {
        LogUtils.i(getTAG(),data);
        ResponseEntity entity = new ResponseEntity();
        try {
            // For a reply that is not JSON, the error is logged and the entity is returned with
            // its default code and no message.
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
        // Unlike the game and error log requests, no game id is attached; the log text is the only
        // parameter, sent URL-encoded and unsigned.
        setParam("log",log);
    }

    @Override
    public String getDebugUrl() {
        return UrlConfig.DEBUG_URL + UrlConfig.SDK_LOG;
    }

    @Override
    public String getReleaseUrl() {
        return UrlConfig.RELEASE_URL + UrlConfig.SDK_LOG;
    }

    @Override
    public String getTAG() {
        return SdkLogHandler.class.getSimpleName();
    }
}

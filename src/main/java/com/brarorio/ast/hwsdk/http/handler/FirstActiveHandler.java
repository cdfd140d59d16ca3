package com.brarorio.ast.hwsdk.http.handler;

import com.brarorio.ast.hwsdk.config.CodeTransfer;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.config.UrlConfig;
import com.brarorio.ast.hwsdk.http.BaseHttpHandler;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.ResponseEntity;
import com.brarorio.ast.hwsdk.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次激活上报接口
 */
public class FirstActiveHandler extends BaseHttpHandler {

    public FirstActiveHandler(boolean isDebug, HttpCallBack httpCallBack) {
        super(isDebug, httpCallBack);
    }

    /**
     * Only the code and its message are read; the reply carries no data.
     */
    @Override
    public ResponseEntity parseData(String data) {
        // The raw reply is logged before parsing.
        LogUtils.i(getTAG(), data);
        ResponseEntity entity = new ResponseEntity();
        try {
            JSONObject object = new JSONObject(data);
            // optInt gives 0 when code is missing or not a number, so such a reply counts as a
            // failure.
            int code = object.optInt("code");
            entity.setCode(code);
            entity.setMsg(CodeTransfer.getErrorMsg(code));
        } catch (JSONException e) {
            // A reply that is not JSON leaves code 0 and a null message; no parse-error code is
            // set here, unlike PreRegisterHandler.
            LogUtils.e(getTAG(), "parseData error", e);
        }
        return entity;
    }

    /**
     * Same parameters as quick registration; the ticket must stay the last setParam so it signs
     * everything above it.
     */
    @Override
    public void prepareRequestOther() {
        long timestamp = System.currentTimeMillis();
        setParam("gameId", SdkInfoConfig.gameId);
        setParam("device", SdkInfoConfig.deviceId);
        setParam("gaid", SdkInfoConfig.gaid);
        // Milliseconds since the epoch, e.g. 1700000000000.
        setParam("ts", timestamp);
        setParam("ticket", getSign(getRequestParam(), SdkInfoConfig.server_md5_key));
    }

    @Override
    public String getDebugUrl() {
        return UrlConfig.DEBUG_URL + UrlConfig.FIRST_ACTIVE_URL;
    }

    @Override
    public String getReleaseUrl() {
        return UrlConfig.RELEASE_URL + UrlConfig.FIRST_ACTIVE_URL;
    }

    @Override
    public String getTAG() {
        return FirstActiveHandler.class.getSimpleName();
    }
}

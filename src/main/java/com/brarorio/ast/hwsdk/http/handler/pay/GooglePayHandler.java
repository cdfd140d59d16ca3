/*
 * Reports a completed Google Play purchase to the server and reads back only a result code. The
 * constructor keeps the purchase data, its signature and the appsflyer_id value.
 * prepareRequestOther adds these with the game id, SdkInfoConfig.gaid and a millisecond timestamp,
 * then signs them into "ticket". parseData maps the reply's code to a message and sets no data.
 */
package com.brarorio.ast.hwsdk.http.handler.pay;

import com.brarorio.ast.hwsdk.config.CodeTransfer;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.config.UrlConfig;
import com.brarorio.ast.hwsdk.http.BaseHttpHandler;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌支付信息回执
 */
public class GooglePayHandler extends BaseHttpHandler {

    private String purchaseData;
    private String dataSignature;
    private String appsflyer_id;

    public GooglePayHandler(String purchaseData, String dataSignature, String appsflyer_id, boolean isDebug, HttpCallBack callback) {
        super(isDebug, callback);

        this.purchaseData = purchaseData;
        this.dataSignature = dataSignature;
        this.appsflyer_id = appsflyer_id;
    }

    @Override
    public ResponseEntity parseData(String json) {

        ResponseEntity responseEntity = new ResponseEntity();
        int code = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);

            // A reply without "code" is read as 0 by optInt and is passed to getErrorMsg like any
            // other code.
            code = jsonObject.optInt("code");
            responseEntity.setCode(code);
            responseEntity.setMsg(CodeTransfer.getErrorMsg(code));
        } catch (JSONException e) {
            // A reply that is not JSON is reported as code -2.
            responseEntity.setCode(CodeTransfer.DATA_PARSER_EXCEPTION);
            responseEntity.setMsg(CodeTransfer.getErrorMsg(CodeTransfer.DATA_PARSER_EXCEPTION));
        }
        return responseEntity;
    }

    @Override
    public void prepareRequestOther() {

        setParam("purchaseData", purchaseData);
        setParam("dataSignature", dataSignature);
        setParam("gameId", SdkInfoConfig.gameId);
        setParam("appsflyerId", appsflyer_id);
        setParam("gaid", SdkInfoConfig.gaid);
        setParam("ts", System.currentTimeMillis());
        // The ticket is computed from the parameters set before this call, so new parameters that
        // must be signed belong above this line.
        setParam("ticket", getSign(getRequestParam(), SdkInfoConfig.server_md5_key));
        setParam("dataSignature", dataSignature);

    }

    @Override
    public String getDebugUrl() {
        return UrlConfig.DEBUG_URL + UrlConfig.GOOGLE_PAY_URL;
    }

    @Override
    public String getReleaseUrl() {
        return UrlConfig.RELEASE_URL + UrlConfig.GOOGLE_PAY_URL;
    }

    @Override
    public String getTAG() {
        return GooglePayHandler.class.getSimpleName();
    }
}

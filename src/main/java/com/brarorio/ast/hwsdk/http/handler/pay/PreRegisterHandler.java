package com.brarorio.ast.hwsdk.http.handler.pay;

import com.brarorio.ast.hwsdk.config.CodeTransfer;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.config.UrlConfig;
import com.brarorio.ast.hwsdk.http.BaseHttpHandler;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.ResponseEntity;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌预注册奖励发放
 */
public class PreRegisterHandler extends BaseHttpHandler {

    /**
     * Passed by the caller and sent unchanged as request parameters.
     */
    private String serverId;//服务器id
    private String roleId;//角色id
    private String money;//商品价格
    private String extra;//扩展数据
    private String currencyCode;//货币代码
    private String item;//商品id
    private String yxSource;//渠道号
    private String purchaseData;//谷歌购买数据
    private String dataSignature;//谷歌购买签名

    public PreRegisterHandler(String serverId, String roleId, String money, String extra, String currencyCode, String item, String yxSource, String purchaseData, String dataSignature, boolean isDebug, HttpCallBack callback) {
        super(isDebug, callback);
        this.serverId = serverId;
        this.roleId = roleId;
        this.money = money;
        this.extra = extra;
        this.currencyCode = currencyCode;
        this.item = item;
        this.yxSource = yxSource;
        this.purchaseData = purchaseData;
        this.dataSignature = dataSignature;
    }

    /**
     * Only the code is read. A reply that is not JSON is reported as -2 with its message.
     */
    @Override
    public ResponseEntity parseData(String json) {
        ResponseEntity responseEntity = new ResponseEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt gives 0 when code is missing or not a number, so such a reply counts as a
            // failure.
            int code = jsonObject.optInt("code");
            responseEntity.setCode(code);
            responseEntity.setMsg(CodeTransfer.getErrorMsg(code));
        } catch (JSONException e) {
            // Keeps a reply that is not JSON distinguishable from one that lacks a code, which
            // gives 0.
            responseEntity.setCode(CodeTransfer.DATA_PARSER_EXCEPTION);
            responseEntity.setMsg(CodeTransfer.getErrorMsg(CodeTransfer.DATA_PARSER_EXCEPTION));
        }
        return responseEntity;
    }

    /**
     * Needs a logged-in user, like CreateOrderHandler. The ticket must be set last so it signs
     * every parameter above it.
     */
    @Override
    public void prepareRequestOther() {
        long curTime = System.currentTimeMillis();
        setParam("userId", AstGamePlatform.getInstance().getUserInfo().getUserId());
        setParam("gameId", SdkInfoConfig.gameId);
        setParam("serverId", serverId);
        // The role id is sent under the name "role", not "roleId".
        setParam("role", roleId);
        // Sent as the string given; no number formatting happens here.
        setParam("money", money);
        setParam("currencyCode", currencyCode);
        setParam("item", item);
        setParam("yxSource", yxSource);
        setParam("extra", extra);
        // The Google purchase data and its signature are sent unchanged.
        setParam("purchaseData", purchaseData);
        setParam("dataSignature", dataSignature);
        // Milliseconds since the epoch, e.g. 1700000000000.
        setParam("ts", curTime);
        setParam("ticket", getSign(getRequestParam(), SdkInfoConfig.server_md5_key));
    }

    @Override
    public String getDebugUrl() {
        return UrlConfig.DEBUG_URL + UrlConfig.PRE_REGISTER;
    }

    @Override
    public String getReleaseUrl() {
        return UrlConfig.RELEASE_URL + UrlConfig.PRE_REGISTER;
    }

    @Override
    public String getTAG() {
        return PreRegisterHandler.class.getSimpleName();
    }
}

/*
 * Builds a purchase-order request and turns the server's JSON reply into a ResponseEntity. The
 * constructor keeps the purchase details. prepareRequestOther adds them with the signed-in user's
 * id, the game id, a millisecond timestamp and a fixed "google" pay type, then signs them into
 * "ticket". parseData reads state and code, and on state 1 wraps the returned order id and sign in
 * an Order, together with the price given at construction. The debug flag passed to the base class
 * chooses between getDebugUrl and getReleaseUrl.
 */
package com.brarorio.ast.hwsdk.http.handler.pay;

import com.brarorio.ast.hwsdk.config.CodeTransfer;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.config.UrlConfig;
import com.brarorio.ast.hwsdk.http.BaseHttpHandler;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.ResponseEntity;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.pojo.Order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建订单
 */
public class CreateOrderHandler extends BaseHttpHandler {

    /**
     * Each field is held from construction until prepareRequestOther copies it into the request,
     * and parseData also reuses money as the order amount.
     */
    private String yxSource;//渠道号
    private String extra;//扩展数据
    private String serverId;//服务器id
    private String roleId;//角色id
    private String currencyCode;//货币代码
    private String item;//商品id
    private String money;//商品价格
    private String gold;//商品获得虚拟币总额


    public CreateOrderHandler(String yxSource, String serverId, String roleId, String item, String currencyCode, String money, String gold, String extra, boolean isDebug, HttpCallBack callback) {
        super(isDebug, callback);
        this.yxSource = yxSource;
        this.extra = extra;
        this.serverId = serverId;
        this.roleId = roleId;
        this.currencyCode = currencyCode;
        this.item = item;
        this.money = money;
        this.gold = gold;

    }

    @Override
    public ResponseEntity parseData(String json) {

        ResponseEntity responseEntity = new ResponseEntity();
        int state = 0;
        int code = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            state = jsonObject.optInt("state");
            code = jsonObject.optInt("code");
            // Only state 1 yields an Order. Any other value, including a missing state that optInt
            // reads as 0, leaves data unset, while code and message are still filled below.
            if (state == 1) {
                // A state of 1 with no "data" object throws here and is reported as code -2.
                JSONObject data = jsonObject.getJSONObject("data");
                String token = data.optString("token");
                String orderId = data.optString("orderId");
                String sign = data.optString("sign");
                Order order = new Order();
                order.setOrderId(orderId);
                // The amount is the price this handler was built with, not a value from the reply.
                order.setAmount(money);
                order.setSign(sign);
                responseEntity.setData(order);
            }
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

        long curTime = System.currentTimeMillis();

        // Precondition: the platform must already hold user info, because its user id is read here
        // without a check.
        setParam("userId", AstGamePlatform.getInstance().getUserInfo().getUserId());
        setParam("gameId", SdkInfoConfig.gameId);
        setParam("serverId", serverId);
        setParam("role", roleId);
        setParam("currencyCode", currencyCode);
        setParam("item", item);
        setParam("money", money);
        setParam("gold", gold);
        setParam("paytype", "google");
        setParam("ts", curTime);
        setParam("yxSource", yxSource);
        setParam("extra", extra);
        // The ticket is computed from the parameters set above it, so any new parameter that
        // should be signed must be set before this line.
        setParam("ticket", getSign(getRequestParam(), SdkInfoConfig.server_md5_key));

    }

    @Override
    public String getDebugUrl() {
        return UrlConfig.DEBUG_URL + UrlConfig.CREATE_ORDER_URL;
    }

    @Override
    public String getReleaseUrl() {
        return UrlConfig.RELEASE_URL + UrlConfig.CREATE_ORDER_URL;
    }

    @Override
    public String getTAG() {
        return CreateOrderHandler.class.getSimpleName();
    }
}

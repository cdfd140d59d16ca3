package com.brarorio.ast.hwsdk.pojo;

/**
 * 订单信息，创建订单接口返回
 */
public class Order {

    /**
     * All fields are kept as the strings the reply gives; nothing is parsed into numbers here.
     */
    private String orderId;//订单号
    private String amount;//金额
    private String sign;//签名

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

/*
 * Stand-in for QuickSDK's OrderInfo: the game's side of an order.
 */
package com.quicksdk.entity;

public class OrderInfo {
    private String cpOrderId;
    private String goodsName;
    private int count;
    private double amount;
    private String goodsId;
    private String extrasParams;

    public void setCpOrderID(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpOrderID() {
        return cpOrderId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setGoodsID(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getExtrasParams() {
        return extrasParams;
    }
}

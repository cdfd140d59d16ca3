package com.brarorio.ast.hwsdk.http;

/**
 * 请求结果回调
 */
public abstract class HttpCallBack {

    /**
     * 请求成功，code 为 1
     */
    public abstract void onSuccess(int code, String msg, Object data);

    /**
     * 请求失败；默认不处理，需要时覆写
     */
    public void onFailure(int code, String msg, Object data) {
    }
}

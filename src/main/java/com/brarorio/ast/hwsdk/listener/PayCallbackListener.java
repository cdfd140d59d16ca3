package com.brarorio.ast.hwsdk.listener;

import java.util.Map;

/**
 * 支付结果回调，payParam 为游戏传给 pay 的参数
 */
public abstract class PayCallbackListener {
	//支付成功
	public abstract void paySuccess(Map<String, Object> payParam, String purchaseData);
	//支付失败
	public abstract void payFail(Map<String, Object> payParam, String msg);

}

/*
 * Abstract callback for goods lookups: a string list on success, a message on failure.
 */
package com.brarorio.ast.hwsdk.listener;

import java.util.ArrayList;

public abstract class GoodsInfoListener {
	//商品信息获取成功
	public abstract void success(ArrayList<String> jsonStrs);
	//获取失败
	public abstract void fail(String errorMsg);
	
}

package com.brarorio.ast.hwsdk.listener;

/**
 * 获取谷歌广告id回调
 */
public abstract class GetGaidListener {
	//获取到 gaid，可能为空
	public abstract void success(String gaid);

}

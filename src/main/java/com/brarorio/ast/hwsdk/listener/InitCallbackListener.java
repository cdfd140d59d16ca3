package com.brarorio.ast.hwsdk.listener;

/**
 * 初始化结果回调
 */
public abstract class InitCallbackListener {
	//初始化成功
	public abstract void initSuccess();
	//初始化失败
	public abstract void initFail(String msg);

}

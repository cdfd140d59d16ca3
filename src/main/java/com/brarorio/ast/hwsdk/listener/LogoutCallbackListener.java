package com.brarorio.ast.hwsdk.listener;

/**
 * 登出回调，切换账号时也会先回调登出
 */
public abstract class LogoutCallbackListener {
	//登出成功
	public abstract void logoutSuccess();

}

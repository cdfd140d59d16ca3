package com.brarorio.ast.hwsdk.listener;

import com.brarorio.ast.hwsdk.pojo.UserInfo;

/**
 * 登录结果回调
 */
public abstract class LoginCallbackListener {
	//登录成功
	public abstract void loginSuccess(int code, UserInfo userInfo);
	//登录失败
	public abstract void loginFail(int code, String msg);

}

package com.brarorio.ast.hwsdk.listener;

import com.brarorio.ast.hwsdk.pojo.UserInfo;

/**
 * 绑定、解绑第三方账号结果回调
 */
public abstract class BindDsfListener {
	//成功，返回最新的用户信息
	public abstract void bindSuccess(int code, UserInfo userInfo);
	//失败
	public abstract void bindFail(int code, String msg);

}

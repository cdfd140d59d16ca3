package com.brarorio.ast.hwsdk.listener;

/**
 * Callback for a share started through ShareActivity.shareActivity.
 */
public abstract class ShareListener {
	//分享成功
	public abstract void shareSuccess();
	//分享失败：1 取消，2 出错
	public abstract void shareFail(int code);
}

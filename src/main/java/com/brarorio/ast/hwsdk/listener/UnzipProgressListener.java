package com.brarorio.ast.hwsdk.listener;

/**
 * obb 解压进度回调
 */
public abstract class UnzipProgressListener {
	//解压进度，0-100
	public abstract void progress(int progress);
	//解压完成
	public abstract void success();
	//解压失败
	public abstract void fail(String errorMsg);

}

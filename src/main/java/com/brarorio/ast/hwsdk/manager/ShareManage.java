package com.brarorio.ast.hwsdk.manager;

import com.brarorio.ast.hwsdk.listener.ShareListener;

/**
 * 分享管理：游戏设置分享结果监听后调用ShareActivity.shareActivity
 */
public class ShareManage {

    /**
     * A single static slot: a new listener replaces the previous one, so set it right before each
     * share.
     */
    public static ShareListener shareListener;
}

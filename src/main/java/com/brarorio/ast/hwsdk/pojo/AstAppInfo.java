package com.brarorio.ast.hwsdk.pojo;

import com.brarorio.ast.hwsdk.config.Environment;

/**
 * 游戏初始化参数，由游戏填写后传给 AstGamePlatform.init
 */
public class AstAppInfo {

    private int gameId;//游戏id，为0时初始化失败
    private String gameName;//游戏名称
    private String source;//渠道
    private String subSource;//子渠道
    private boolean debug;//是否使用测试服务器
    /**
     * Environment.PORTRAIT or Environment.LANDSCAPE; defaults to landscape, the same default as
     * SdkInfoConfig, because init copies this value over it.
     */
    private int orientationType = Environment.LANDSCAPE;

    /**
     * Apart from orientationType, fields start at Java defaults: gameId 0, strings null, debug
     * false.
     */
    public AstAppInfo() {
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSubSource() {
        return subSource;
    }

    public void setSubSource(String subSource) {
        this.subSource = subSource;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getOrientationType() {
        return orientationType;
    }

    /**
     * BaseActivity treats only PORTRAIT as portrait; any other value gives landscape.
     */
    public void setOrientationType(int orientationType) {
        this.orientationType = orientationType;
    }
}

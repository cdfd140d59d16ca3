package com.brarorio.ast.hwsdk.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息，登录、注册、绑定接口返回
 */
public class UserInfo {

    /**
     * Null until a parser sets it.
     */
    private String userId;//用户id
    private String uniqueId;//唯一id
    private String token;//accessToken
    private String sign;//签名
    private long ts;//时间戳
    /**
     * false until a parser sets it.
     */
    private boolean binded;//是否绑定了第三方账号
    private String username;//用户名
    /**
     * Created with the object, so the parsers can call getDsfInfos().add directly; stays empty
     * when the user has no bound account.
     */
    private List<DsfInfo> dsfInfos = new ArrayList<DsfInfo>();//已绑定的第三方账号

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public boolean isBinded() {
        return binded;
    }

    public void setBinded(boolean binded) {
        this.binded = binded;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the live list, not a copy; with no setter the list is never replaced, only added to.
     */
    public List<DsfInfo> getDsfInfos() {
        return dsfInfos;
    }
}

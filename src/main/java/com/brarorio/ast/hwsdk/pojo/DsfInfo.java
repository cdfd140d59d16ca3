package com.brarorio.ast.hwsdk.pojo;

/**
 * 第三方账号信息
 */
public class DsfInfo {

    /**
     * The bind activities pass "google" or "facebook".
     */
    private String type;//第三方平台类型，google / facebook
    /**
     * For google this is GoogleSignInAccount.getId.
     */
    private String dsfId;//第三方平台的用户id
    private String nickname;//第三方平台的昵称

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDsfId() {
        return dsfId;
    }

    public void setDsfId(String dsfId) {
        this.dsfId = dsfId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}

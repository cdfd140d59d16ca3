package com.brarorio.ast.hwsdk.pojo;

import com.brarorio.ast.hwsdk.util.GameUtils;

/**
 * 本地保存的历史账号
 */
public class GameAccount {

    private int type;//账号类型，0为游客
    private String userId;//用户id
    private String username;//用户名
    private String password;//密码
    private String token;//accessToken

    /**
     * Leaves type 0, i.e. a guest, and all strings null.
     */
    public GameAccount() {
    }

    public GameAccount(int type, String userId, String username, String password, String token) {
        this.type = type;
        this.userId = userId;
        this.username = username;
        this.password = password;
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Two accounts are the same when their user ids match; GameUtils relies on this to keep one
     * history entry per user.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GameAccount)) {
            return false;
        }
        GameAccount other = (GameAccount) o;
        // Only the user id counts; two accounts both without a user id are equal, and type,
        // username, password and token are ignored.
        return userId == null ? other.userId == null : userId.equals(other.userId);
    }

    @Override
    public int hashCode() {
        // Uses only the user id, matching equals, so hashed collections keep one entry per user.
        return userId == null ? 0 : userId.hashCode();
    }

    /**
     * 保存格式 type:userid:username:password:token，GameUtils 按此格式保存和读取
     */
    @Override
    public String toString() {
        return GameUtils.getAccountInfo(type, userId, username, password, token);
    }
}

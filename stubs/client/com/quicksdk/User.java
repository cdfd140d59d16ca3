/*
 * Stand-in for QuickSDK's User: login makes a new channel user (uid and token are fresh UUIDs)
 * once Sdk is initialized, logout and account switch report at once, and the reported game role
 * is kept for a test to read.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();

    private static volatile String nextLoginFailure;

    private GameRoleInfo gameRoleInfo;
    private boolean create;

    private User() {
    }

    public static User getInstance() {
        return INSTANCE;
    }

    /** Test hook: the next login call fails with this message (null clears it). */
    public static void failNextLogin(String message) {
        nextLoginFailure = message;
    }

    public void login(Activity activity) {
        LoginNotifier notifier = QuickSDK.getInstance().getLoginNotifier();
        String failure = nextLoginFailure;
        nextLoginFailure = null;
        if (failure == null && !Sdk.getInstance().isInitialized()) {
            failure = "not initialized";
        }
        if (notifier == null) {
            return;
        }
        if (failure != null) {
            notifier.onFailed(failure, "-1");
        } else {
            notifier.onSuccess(newUser());
        }
    }

    public void logout(Activity activity) {
        LogoutNotifier notifier = QuickSDK.getInstance().getLogoutNotifier();
        if (notifier != null) {
            notifier.onSuccess();
        }
    }

    /** Stands for the channel's own account screen switching to another account. */
    public void switchAccount(Activity activity) {
        SwitchAccountNotifier notifier = QuickSDK.getInstance().getSwitchAccountNotifier();
        if (notifier != null) {
            notifier.onSuccess(newUser());
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
        this.gameRoleInfo = gameRoleInfo;
        this.create = isCreate;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isCreate() {
        return create;
    }

    private static UserInfo newUser() {
        return new UserInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }
}

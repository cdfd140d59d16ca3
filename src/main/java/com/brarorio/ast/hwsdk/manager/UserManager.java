/*
 * Runs the SDK's account flows against the server and keeps the platform's current user in step.
 * autoLogin quick-registers when no account history exists, and otherwise logs in with the token
 * of the first stored account. newAccount, bindDsf and unBindDsf each post their own request
 * handler. Success callbacks save the returned account locally, store the UserInfo on
 * AstGamePlatform, notify the game's listener and log a success event; failures notify the
 * listener and log a failed event. The Google and Facebook login and bind methods only start the
 * matching activity. bindDsf finishes its bind screen when the request ends, and it and unBindDsf
 * need the static userInfo to be non-null.
 */
package com.brarorio.ast.hwsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brarorio.ast.hwsdk.activity.bind.FacebookBindActivity;
import com.brarorio.ast.hwsdk.activity.bind.GoogleBindActivity;
import com.brarorio.ast.hwsdk.activity.login.FacebookLoginActivity;
import com.brarorio.ast.hwsdk.activity.login.GoogleLoginActivity;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.handler.bind.BindDsfHandler;
import com.brarorio.ast.hwsdk.http.handler.bind.UnBindDsfHandler;
import com.brarorio.ast.hwsdk.http.handler.login.LoginWithTokenHandler;
import com.brarorio.ast.hwsdk.http.handler.login.NewAccountHandler;
import com.brarorio.ast.hwsdk.http.handler.login.QuickRegHandler;
import com.brarorio.ast.hwsdk.listener.BindDsfListener;
import com.brarorio.ast.hwsdk.listener.LoginCallbackListener;
import com.brarorio.ast.hwsdk.listener.LogoutCallbackListener;
import com.brarorio.ast.hwsdk.pojo.DsfInfo;
import com.brarorio.ast.hwsdk.pojo.GameAccount;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.util.EventUtil;
import com.brarorio.ast.hwsdk.util.GameUtils;
import com.brarorio.ast.hwsdk.util.LogUtils;

import java.util.List;

/**
 * 用户管理类
 * 此类提供了与用户相关的方法，登录，注册，绑定，解绑，等等
 */
public class UserManager {
    /**
     * Eager singleton; the constructor is private so every caller shares this instance and its
     * callbacks.
     */
    private static UserManager instance = new UserManager();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }


    /**
     * 自动登录时快速注册的回调
     */
    private HttpCallBack quickRegHttpCallBack = new HttpCallBack() {
        @Override
        public void onSuccess(int status, String msg, Object obj) {
            // The cast relies on the handler passing a UserInfo as the result object on success.
            UserInfo ui = (UserInfo) obj;
            // Quick registration saves with first argument 0 and a null fourth argument, where
            // token login, bind and new account save 1 and an empty string.
            GameUtils.saveAccountInfo(AstGamePlatform.getInstance().getmCtx(),
                    new GameAccount(0, ui.getUserId(), ui.getUsername(),
                            null, ui.getToken()));
            // 此处为快速登陆注册
            AstGamePlatform platform = AstGamePlatform.getInstance();
            // The user is stored before the listener runs, so a listener that reads the platform's
            // user sees the new one.
            platform.setUserInfo(ui);
            // 通知登录回调
            LoginCallbackListener callbackListener = platform
                    .getLoginCallbackListener();
            if (callbackListener != null) {
                callbackListener.loginSuccess(status, ui);
            }
            EventUtil.log("loginSDK", ui.getUserId(), "success");
        }

        @Override
        public void onFailure(int status, String msg, Object obj) {
            LoginCallbackListener callbackListener = AstGamePlatform
                    .getInstance().getLoginCallbackListener();
            if (callbackListener != null) {
                callbackListener.loginFail(status, msg);
            }
            // Logged with an empty user id, since no user exists after a failed quick
            // registration.
            EventUtil.log("loginSDK", "", "failed");

        }
    };
    /**
     * 用户信息
     */
    public static UserInfo userInfo;

    private static String TAG = "UserManager";

    /**
     * 自动账号登陆
     *
     * @param ctx 上下文
     */
    synchronized void autoLogin(Context ctx) {
        // The start event carries an empty user id because no user is known yet.
        EventUtil.log("loginSDK", "", "start");

        // 读取历史账号来判断用户的登陆情况
        List<GameAccount> accInfo = GameUtils.getHistoryUserList(ctx);
        // Calls toString on the history list directly, so getHistoryUserList must not return null.
        LogUtils.i(TAG, accInfo.toString());
        // 没用登陆记录
        if (accInfo.size() == 0) {
            // No stored account, so the shared quickRegHttpCallback handles the new account's
            // result.
            QuickRegHandler handler = new QuickRegHandler(
                    SdkInfoConfig.isDebugMode, quickRegHttpCallBack);
            handler.post();
        } else {
            // 有登陆记录
            final GameAccount ga = accInfo.get(0);
            // Only the entry at index 0 is tried; other stored accounts are never used here.
            LoginWithTokenHandler loginWithTokenHandler = new LoginWithTokenHandler(
                    ga.getUserId(), ga.getToken(),
                    SdkInfoConfig.isDebugMode, new HttpCallBack() {
                @Override
                public void onSuccess(int status, String msg, Object obj) {
                    UserInfo ui = (UserInfo) obj;
                    GameUtils.saveAccountInfo(AstGamePlatform
                            .getInstance().getmCtx(), new GameAccount(
                            1, ui.getUserId(), ui.getUsername(),
                            "", ui.getToken()));
                    AstGamePlatform platform = AstGamePlatform.getInstance();
                    platform.setUserInfo(ui);
                    LoginCallbackListener gameLoginListener = platform
                            .getLoginCallbackListener();
                    if (gameLoginListener != null) {
                        gameLoginListener.loginSuccess(status,
                                ui);
                    }
                    EventUtil.log("loginSDK", ui.getUserId(), "success");
                }

                @Override
                public void onFailure(int status, String msg, Object obj) {
                    // Removes the failing entry (ga), both from history and from the remembered
                    // account, before the game hears of the failure.
                    Context ctx = AstGamePlatform.getInstance()
                            .getmCtx();
                    // 按用户名删除账号数据
                    GameUtils.removeByUsername(ctx,
                            ga.getUsername());
                    // 删除记住的账号数据
                    GameUtils.removeRememberAccount(ctx,
                            ga.getUsername());
                    LoginCallbackListener gameLoginListener = AstGamePlatform
                            .getInstance().getLoginCallbackListener();
                    if (gameLoginListener != null) {
                        gameLoginListener.loginFail(status, msg);
                    }
                    EventUtil.log("loginSDK", "", "failed");

                }
            });
            // The request runs asynchronously. synchronized only covers starting it, so autoLogin
            // returns before either callback fires.
            loginWithTokenHandler.post();
        }

    }

    /**
     * 用户切换界面，google login
     */
    void googleLogin(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, GoogleLoginActivity.class);
        // Needed because ctx may not be an Activity, and starting an activity from a non-Activity
        // context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 用户切换界面的, facebook login
     */
    void facebookLogin(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, FacebookLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 解绑第三方账号
     *
     * @param ctx    上下文
     * @param type   账号类型
     * @param listen 结果监听器
     */
    void unBindDsf(final Context ctx, final String type,
                   final BindDsfListener listen) {
        // Dereferences the static userInfo with no null check, so a user must be set before
        // unbinding.
        List<DsfInfo> infos = userInfo.getDsfInfos();
        DsfInfo dsfInfo = null;
        // The loop does not break, so when several entries share the type, the last match wins.
        // With no match or an empty list, dsfId stays "" in every event below.
        if (infos != null && infos.size() > 0) {
            for (DsfInfo info : userInfo.getDsfInfos()) {
                if (info.getType().equals(type)) {
                    dsfInfo = info;
                }
            }
        }
        // dsfId only feeds the event logs; the unbind request itself carries just the type.
        final String dsfId = dsfInfo == null ? "" : dsfInfo.getDsfId();
        EventUtil.log("unbind", userInfo.getUserId(),
                type, dsfId, "start");
        UnBindDsfHandler dsfHandler = new UnBindDsfHandler(type,
                SdkInfoConfig.isDebugMode, new HttpCallBack() {
            @Override
            public void onSuccess(int resultCode, String msg, Object obj) {
                UserInfo ui = (UserInfo) obj;
                GameUtils.saveAccountInfo(AstGamePlatform.getInstance()
                                .getmCtx(),
                        new GameAccount(0, ui.getUserId(), ui.getUsername(),
                                null, ui.getToken()));
                // The returned user replaces the platform's current user before the caller's
                // listener is told.
                AstGamePlatform.getInstance().setUserInfo(ui);
                // The outcome goes to the listener passed in, through bindSuccess and bindFail,
                // unlike bindDsf, which uses the platform's bind listener.
                if (listen != null) {
                    listen.bindSuccess(resultCode, ui);
                }
                EventUtil.log("unbind", ui.getUserId(),
                        type, dsfId, "success");
            }

            @Override
            public void onFailure(int resultCode, String msg, Object obj) {
                if (listen != null) {
                    listen.bindFail(resultCode, msg);
                }
                // The failure event uses the static userInfo id, which is unchanged because the
                // platform user is not replaced on failure.
                EventUtil.log("unbind", userInfo.getUserId(),
                        type, dsfId, "failed");
            }
        });
        dsfHandler.post();
    }

    /**
     * 绑定第三方账号，绑定界面取得第三方账号后调用，结果通知绑定监听器并关闭界面
     *
     * @param activity 绑定界面
     * @param dsfId    第三方账号id
     * @param nickname 第三方账号昵称
     * @param type     账号类型
     */
    public void bindDsf(final Activity activity, final String dsfId, String nickname, final String type) {
        // Captured before the request so the failure log keeps the id of the user who started the
        // bind.
        final String userId = userInfo.getUserId();
        EventUtil.log("bind", userId, type, dsfId, "start");
        BindDsfHandler dsfHandler = new BindDsfHandler(dsfId, nickname, type,
                SdkInfoConfig.isDebugMode, new HttpCallBack() {
            @Override
            public void onSuccess(int resultCode, String msg, Object obj) {
                UserInfo ui = (UserInfo) obj;
                GameUtils.saveAccountInfo(AstGamePlatform.getInstance().getmCtx(),
                        new GameAccount(1, ui.getUserId(), ui.getUsername(), "", ui.getToken()));
                AstGamePlatform.getInstance().setUserInfo(ui);
                // Fetched when the callback fires, so the listener in place at that time is
                // notified.
                BindDsfListener listen = AstGamePlatform.getInstance().getBindDsfListener();
                if (listen != null) {
                    listen.bindSuccess(resultCode, ui);
                }
                EventUtil.log("bind", ui.getUserId(), type, dsfId, "success");
                // The bind screen is closed on both outcomes, always after the listener has run.
                activity.finish();
            }

            @Override
            public void onFailure(int resultCode, String msg, Object obj) {
                BindDsfListener listen = AstGamePlatform.getInstance().getBindDsfListener();
                if (listen != null) {
                    listen.bindFail(resultCode, msg);
                }
                EventUtil.log("bind", userId, type, dsfId, "failed");
                activity.finish();
            }
        });
        dsfHandler.post();
    }

    /**
     * 用户绑定代码,google绑定
     *
     * @param ctx 上下文
     */
    void bindGoogle(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, GoogleBindActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 用户绑定代码，facebook绑定
     *
     * @param ctx 上下文
     */
    void bindFacebook(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, FacebookBindActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 重新创建一个账号，在当前手机上注册
     *
     * @param ctx 上下文
     */
    void newAccount(Context ctx) {
        // An empty user id, because the new account does not exist until the server replies.
        EventUtil.log("newAccount", "", "start");
        NewAccountHandler accountHandler = new NewAccountHandler(
                SdkInfoConfig.isDebugMode, new HttpCallBack() {
            @Override
            public void onSuccess(int resultCode, String msg, Object resultObj) {
                UserInfo ui = (UserInfo) resultObj;
                Context ctx = AstGamePlatform.getInstance().getmCtx();
                GameUtils.saveAccountInfo(ctx,
                        new GameAccount(1, ui.getUserId(), ui
                                .getUsername(), "", ui.getToken()));
                AstGamePlatform platform = AstGamePlatform
                        .getInstance();
                // The platform holds the new user before logoutSuccess fires, so a logout listener
                // that reads the current user already sees the new account.
                platform.setUserInfo(ui);
                // 先通知游戏登出，再通知新账号登录成功
                LogoutCallbackListener gameLogoutListener = platform
                        .getLogoutCallbackListener();
                if (gameLogoutListener != null) {
                    gameLogoutListener.logoutSuccess();
                }
                LoginCallbackListener gameLoginListener = platform
                        .getLoginCallbackListener();
                if (gameLoginListener != null) {
                    gameLoginListener.loginSuccess(
                            resultCode, ui);
                }
                EventUtil.log("newAccount", ui.getUserId(), "success");
            }

            @Override
            public void onFailure(int resultCode, String msg, Object resultObj) {
                // On failure only the login listener hears of it; no logout is sent and the
                // current user is left unchanged.
                LoginCallbackListener gameLoginListener = AstGamePlatform
                        .getInstance().getLoginCallbackListener();
                if (gameLoginListener != null) {
                    gameLoginListener.loginFail(resultCode, msg);
                }
                EventUtil.log("newAccount", "", "failed");

            }
        });
        // Sends the request asynchronously; newAccount returns before the result is known.
        accountHandler.post();
    }

}

/*
 * Runs a Facebook login as a short-lived activity and hands the outcome to the SDK's login
 * listener. onCreate shows a loading dialog, clears any live Facebook session, registers a
 * callback and starts the Facebook login. onActivityResult forwards the result into
 * callbackManager, which drives that callback. On success, getUserInfo fetches the profile through
 * the Graph API, and goBind sends the Facebook id and name to the SDK server; the server's answer
 * replaces the platform's shared UserInfo and fires the logout and login listeners. Cancels,
 * Facebook errors and server failures report through signInFail or the login listener and close
 * the activity.
 */
package com.brarorio.ast.hwsdk.activity.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brarorio.ast.hwsdk.activity.BaseActivity;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.handler.login.DsfLoginHandler;
import com.brarorio.ast.hwsdk.listener.LoginCallbackListener;
import com.brarorio.ast.hwsdk.listener.LogoutCallbackListener;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.pojo.GameAccount;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.util.EventUtil;
import com.brarorio.ast.hwsdk.util.GameUtils;
import com.brarorio.ast.hwsdk.util.LogUtils;

import org.json.JSONObject;

public class FacebookLoginActivity extends BaseActivity {
    /**
     * Created in onCreate and fed each activity result in onActivityResult; the Facebook callback
     * registered below fires only once a result passes through it, so it must exist before the
     * login screen returns.
     */
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtil.log("thirdLoginSDK", "facebook", "", "start");
        // Builds the loading dialog from resources looked up by name at runtime; it is stored in
        // the inherited dialog field, shown at a fixed width of 500 pixels, and stays up while
        // login runs.
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(getResIdByName(getApplicationContext(), "layout", "ast_mob_sdk_dialogview"), null);
        LinearLayout dialogLayout = dialogView.findViewById(getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_dialog_view")); //加载布局
        ImageView ivLoading = dialogView.findViewById(getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_loading_img"));
        Animation loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(), getResIdByName(getApplicationContext(), "anim", "ast_mob_sdk_loading_animation"));
        ivLoading.startAnimation(loadingAnimation);
        //创建dialog，并给定一个主题
        dialog = new Dialog(this, getResIdByName(getApplicationContext(), "style", "ast_mob_sdk_loading_FullHeightDialog"));
        //设置dialog不可取消
        dialog.setCancelable(false);
        //把布局加载到dialog当中
        dialog.addContentView(dialogLayout, new LinearLayout.LayoutParams(500, LinearLayout.LayoutParams.WRAP_CONTENT));

        //dialog显示
        dialog.show();
        // Per the Android Dialog contract, turning on cancel-on-touch-outside also makes the
        // dialog cancelable again, so a tap outside or the back key cancels it and runs the
        // listener below.
        dialog.setCanceledOnTouchOutside(true);

        // A cancelled dialog counts as a user cancel: the listener gets code 0 with the
        // login_cancel text, then the activity closes.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                signInFail(0, getStringByName(getApplicationContext(), "login_cancel"));
                finish();
            }
        });

        TextView tvLoadingInfo = dialogLayout.findViewById(getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_loading_info"));
        String loadingInfo = getStringByName(getApplicationContext(), "please_wait");
        tvLoadingInfo.setText(loadingInfo);

        // An unexpired token left from an earlier session is logged out first, so the login below
        // starts from a signed-out state instead of reusing the old account.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            LoginManager.getInstance().logOut();
        }
        //创建回调管理器
        callbackManager = CallbackManager.Factory.create();
        // The shared LoginManager routes its result to this callback through callbackManager:
        // success goes on to the profile request, cancel reports code 0, and error reports code
        // -1; both of those also show a toast.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        getUserInfo(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        signInFail(0, getStringByName(getApplicationContext(), "login_cancel"));
                        Toast.makeText(FacebookLoginActivity.this, getStringByName(getApplicationContext(), "login_cancel"), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Toast.makeText(FacebookLoginActivity.this, getStringByName(getApplicationContext(), "login_fail"), Toast.LENGTH_SHORT).show();
                        signInFail(-1, getStringByName(getApplicationContext(), "login_fail"));
                        LogUtils.e(TAG, e.getMessage(), e);
                        EventUtil.errorLog("facebookLoginException", e);
                        finish();
                    }
                });
        // Starts the Facebook login with no permission list; the result comes back through
        // onActivityResult.
        LoginManager.getInstance().logInWithPublishPermissions(this, null);
    }

    /**
     * facebook账号获取失败或取消
     */
    protected void signInFail(int code, String msg) {
        // Passes the failure to the game's login listener when one is registered; with no listener
        // the failure is dropped without notice.
        LoginCallbackListener loginCallbackListener = AstGamePlatform.getInstance().getLoginCallbackListener();
        if (loginCallbackListener != null) {
            loginCallbackListener.loginFail(code, msg);
        }
    }


    private void getUserInfo(AccessToken accessToken) {
        // Asks the Graph API for the current user with the new token; if the completed request
        // yields a null object, the flow ends here with no listener call.
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (null != object) {
                    LogUtils.i(TAG, object.toString());
                    // optString yields an empty string for a missing field, so goBind can receive
                    // an empty id or name.
                    String name = object.optString("name");
                    String userId = object.optString("id");
                    goBind(userId, name);

                }
            }
        });
        graphRequest.executeAsync();
    }

    protected void goBind(final String userId, String username) {
        // Posts the Facebook id and name to the SDK server with the provider tag facebook; on
        // success the callback receives the server's UserInfo as data.
        DsfLoginHandler handler = new DsfLoginHandler(userId, username, "facebook", SdkInfoConfig.isDebugMode, new HttpCallBack() {
            @Override
            public void onSuccess(int code, String message, Object data) {
                UserInfo userInfo = (UserInfo) data;
                UserInfo astUserInfo = AstGamePlatform.getInstance().getUserInfo();
                EventUtil.log("thirdLoginSDK", userInfo.getUserId(), "facebook", userId, "success");

                // If the server returns the same user id as the one already signed in to the
                // platform, only a logged_in toast is shown and no listener fires; for example, a
                // stored id 42 and a returned id 42 take this branch.
                if (astUserInfo != null && astUserInfo.getUserId().equals(userInfo.getUserId())) {
                    Toast.makeText(FacebookLoginActivity.this, getStringByName(getApplicationContext(), "logged_in"), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // A different or absent current user means an account switch: the account is
                    // saved locally and the shared UserInfo is replaced. The logout listener then
                    // fires before the login listener, so the game sees the old session end before
                    // the new one starts.
                    GameAccount gameAccount = new GameAccount(1, userInfo.getUserId(), userInfo.getUsername(), "", userInfo.getToken());
                    // 保存账户信息
                    GameUtils.saveAccountInfo(FacebookLoginActivity.this, gameAccount);

                    AstGamePlatform.getInstance().setUserInfo(userInfo);

                    LogoutCallbackListener logoutCallbackListener = AstGamePlatform.getInstance().getLogoutCallbackListener();
                    if (logoutCallbackListener != null) {
                        logoutCallbackListener.logoutSuccess();
                    }

                    LoginCallbackListener loginCallbackListener = AstGamePlatform.getInstance().getLoginCallbackListener();
                    if (loginCallbackListener != null) {
                        loginCallbackListener.loginSuccess(code, userInfo);
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String message, Object data) {
                // Server failures pass the server's own code and message straight to the login
                // listener.
                LoginCallbackListener loginCallbackListener = AstGamePlatform.getInstance().getLoginCallbackListener();
                if (loginCallbackListener != null) {
                    loginCallbackListener.loginFail(code, message);
                }
                EventUtil.log("thirdLoginSDK", "facebook", userId, "failed");
                finish();
            }
        });
        handler.post();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must run before finish so the registered Facebook callback gets the login result; the
        // activity then closes at once while the profile and server requests carry on
        // asynchronously.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

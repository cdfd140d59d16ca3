/*
 * Runs a Google sign-in as a short-lived activity and hands the outcome to the SDK's login
 * listener. onCreate shows a loading dialog and builds a sign-in client that asks for the email.
 * It signs that client out and, once that completes, launches Google's sign-in screen under
 * request code 1000. onActivityResult reads the chosen account, and googleLogin sends its id and
 * display name to the SDK server; the server's answer replaces the platform's shared UserInfo and
 * fires the logout and login listeners. Dialog cancels, sign-in errors and server failures report
 * through signInFail or the login listener.
 */
package com.brarorio.ast.hwsdk.activity.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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

public class GoogleLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtil.log("thirdLoginSDK", "google", "", "start");
        // Builds the loading dialog from resources looked up by name at runtime, shown at a fixed
        // width of 500 pixels while sign-in runs.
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
        // Per the Android Dialog contract, this makes the dialog cancelable again, so a tap
        // outside or the back key runs the cancel listener below.
        dialog.setCanceledOnTouchOutside(true);

        // A cancelled dialog reports code 0 with the login_cancel text, then closes the activity.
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

        // Default sign-in plus the email scope; only the id and display name of the result are
        // used below.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

        //创建client
        final GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        //断开连接，用于下次连接的时候弹出登录界面
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // An OnCompleteListener runs whether signOut succeeded or failed, so the
                        // sign-in screen opens in either case; code 1000 is what onActivityResult
                        // matches.
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, 1000);
                    }
                });
    }

    protected void googleLogin(GoogleSignInAccount googleSignInAccount) {
        // Kept final so the server callback can log the Google id after this method returns.
        final String dsfId = googleSignInAccount.getId();
        // Posts the Google id and display name to the SDK server with the provider tag google; on
        // success the callback receives the server's UserInfo as data.
        DsfLoginHandler handler = new DsfLoginHandler(googleSignInAccount.getId(), googleSignInAccount.getDisplayName(), "google", SdkInfoConfig.isDebugMode, new HttpCallBack() {
            @Override
            public void onSuccess(int code, String message, Object data) {
                UserInfo userInfo = (UserInfo) data;
                UserInfo astUserInfo = AstGamePlatform.getInstance().getUserInfo();
                EventUtil.log("thirdLoginSDK", userInfo.getUserId(), "google", dsfId, "success");

                // A returned user id equal to the platform's current one means the user is already
                // signed in: only a logged_in toast is shown and no listener fires.
                if (astUserInfo != null && astUserInfo.getUserId().equals(userInfo.getUserId())) {
                    LogUtils.i(TAG, "登录成功" + astUserInfo.getUserId());
                    Toast.makeText(GoogleLoginActivity.this, getStringByName(getApplicationContext(), "logged_in"), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // An account switch saves the account locally and replaces the shared
                    // UserInfo. It then fires the logout listener before the login listener, so
                    // the game sees the old session end first.
                    GameAccount gameAccount = new GameAccount(1, userInfo.getUserId(), userInfo.getUsername(), "", userInfo.getToken());
                    // 保存账户信息
                    GameUtils.saveAccountInfo(GoogleLoginActivity.this, gameAccount);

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
                EventUtil.log("thirdLoginSDK", "google", dsfId, "failed");
                finish();
            }
        });
        handler.post();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the sign-in screen launched in onCreate is handled; other request
        // codes just fall through to finish.
        if (requestCode == 1000) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which is
                // reported as code -1 with the login_fail text.
                GoogleSignInAccount signInResult = task.getResult(ApiException.class);
                // A null account ends the flow with no listener call.
                if (signInResult != null) {
                    googleLogin(signInResult);
                }
            } catch (ApiException e) {
                EventUtil.errorLog("googleLogin", e);
                LogUtils.e(TAG, "google 登录失败 " + "signInResult:failed code=" + e.getStatusCode(), e);
                signInFail(-1, getStringByName(getApplicationContext(), "login_fail"));
            }
        }
        // Closes the activity after each result, while any server request started by googleLogin
        // still completes asynchronously.
        finish();
    }

    /**
     * 谷歌账号获取失败
     */
    protected void signInFail(int code, String msg) {
        // Passes the failure to the game's login listener when one is registered; with no listener
        // nothing is reported.
        LoginCallbackListener loginCallbackListener = AstGamePlatform.getInstance().getLoginCallbackListener();
        if (loginCallbackListener != null) {
            loginCallbackListener.loginFail(code, msg);
        }
    }
}

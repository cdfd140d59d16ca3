package com.brarorio.ast.hwsdk.activity.bind;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.brarorio.ast.hwsdk.activity.login.GoogleLoginActivity;
import com.brarorio.ast.hwsdk.listener.BindDsfListener;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.manager.UserManager;

/**
 * 绑定google：与google登录相同地取得google账号，再绑定到当前用户
 */
public class GoogleBindActivity extends GoogleLoginActivity {

    @Override
    protected void googleLogin(GoogleSignInAccount googleSignInAccount) {
        // The google account id and display name are passed to bindDsf with type "google" instead
        // of logging in.
        UserManager.getInstance().bindDsf(this, googleSignInAccount.getId(), googleSignInAccount.getDisplayName(), "google");
    }

    @Override
    protected void signInFail(int code, String msg) {
        // As in FacebookBindActivity, failures go to the bind listener and are dropped when the
        // game set none.
        BindDsfListener bindDsfListener = AstGamePlatform.getInstance().getBindDsfListener();
        if (bindDsfListener != null) {
            bindDsfListener.bindFail(code, msg);
        }
    }
}

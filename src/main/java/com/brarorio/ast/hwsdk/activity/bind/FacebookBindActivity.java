package com.brarorio.ast.hwsdk.activity.bind;

import com.brarorio.ast.hwsdk.activity.login.FacebookLoginActivity;
import com.brarorio.ast.hwsdk.listener.BindDsfListener;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.manager.UserManager;

/**
 * 绑定facebook：与facebook登录相同地取得facebook账号，再绑定到当前用户
 */
public class FacebookBindActivity extends FacebookLoginActivity {

    @Override
    protected void goBind(String userId, String username) {
        // The facebook account is bound to the current user with type "facebook" instead of being
        // used to log in.
        UserManager.getInstance().bindDsf(this, userId, username, "facebook");
    }

    @Override
    protected void signInFail(int code, String msg) {
        // Failures go to the bind listener, not the login one; they are dropped when the game set
        // none.
        BindDsfListener bindDsfListener = AstGamePlatform.getInstance().getBindDsfListener();
        if (bindDsfListener != null) {
            bindDsfListener.bindFail(code, msg);
        }
    }
}

/*
 * Stand-in for Facebook's LoginManager: starts the login screen (the host's part) for a result
 * and turns that result into a callback. RESULT_OK with EXTRA_USER_ID logs in, an
 * EXTRA_ERROR (CallbackManagerImpl) fails, anything else is a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String EXTRA_USER_ID = "com.facebook.user_id";
    public static final String EXTRA_USER_NAME = "com.facebook.user_name";

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        CallbackManagerImpl.of(callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                handleResult(resultCode, data, callback);
            }
        });
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        // Permissions are ignored, unlike Facebook's LoginManager, which asks the user for them.
        activity.startActivityForResult(new Intent(ACTION_LOGIN), LOGIN_REQUEST_CODE);
    }

    private static void handleResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = CallbackManagerImpl.errorOf(data);
        if (error != null) {
            callback.onError(new FacebookException(error));
            return;
        }
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        if (resultCode != Activity.RESULT_OK || userId == null || userId.isEmpty()) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId, data.getStringExtra(EXTRA_USER_NAME));
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}

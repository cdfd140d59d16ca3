/*
 * Stand-in for Facebook's ShareDialog: like the dialog, it runs on the calling thread's Looper (a
 * thread without one cannot show it), starts the share screen (the host's part) for a result and
 * turns that result into a callback. An EXTRA_ERROR (CallbackManagerImpl) fails, RESULT_OK succeeds
 * with EXTRA_POST_ID, anything else is a cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final int SHARE_REQUEST_CODE = 64207;
    public static final String EXTRA_POST_ID = "com.facebook.post_id";

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        CallbackManagerImpl.of(callbackManager).registerCallback(SHARE_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                handleResult(resultCode, data, callback);
            }
        });
    }

    public void show(ShareContent content, Mode mode) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Content and mode are ignored, unlike Facebook's dialog, which shares the given
                // content.
                activity.startActivityForResult(new Intent(ACTION_SHARE), SHARE_REQUEST_CODE);
            }
        });
    }

    private static void handleResult(int resultCode, Intent data, FacebookCallback<Sharer.Result> callback) {
        String error = CallbackManagerImpl.errorOf(data);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
        } else {
            callback.onCancel();
        }
    }
}

/*
 * Stand-in for QuickSDK's LoginNotifier: told of a channel login's result.
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String code);
}

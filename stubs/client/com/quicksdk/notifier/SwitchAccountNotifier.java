/*
 * Stand-in for QuickSDK's SwitchAccountNotifier: told of an account switch made on the
 * channel's own account screen.
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String message, String code);

    void onCancel();
}

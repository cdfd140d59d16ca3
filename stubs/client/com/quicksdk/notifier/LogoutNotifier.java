/*
 * Stand-in for QuickSDK's LogoutNotifier: told of a channel logout's result.
 */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String code);
}

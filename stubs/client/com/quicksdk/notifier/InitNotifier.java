/*
 * Stand-in for QuickSDK's InitNotifier: told of the SDK's init result.
 */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String code);
}

/*
 * Stand-in for QuickSDK's ExitNotifier: told of the SDK's exit result.
 */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String code);
}

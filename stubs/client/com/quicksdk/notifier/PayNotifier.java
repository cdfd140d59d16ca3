/*
 * Stand-in for QuickSDK's PayNotifier: told of a payment's result.
 */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);

    void onFailed(String sdkOrderId, String cpOrderId, String message);

    void onCancel(String cpOrderId);
}

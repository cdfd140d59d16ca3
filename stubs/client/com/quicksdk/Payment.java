/*
 * Stand-in for QuickSDK's Payment: every order gets a new SDK order id (UUID) and stays unpaid
 * unless a test has called setPaid(true).
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

import java.util.UUID;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    private static volatile boolean paid;

    private Payment() {
    }

    public static Payment getInstance() {
        return INSTANCE;
    }

    /** Test hook: whether orders get paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        PayNotifier notifier = QuickSDK.getInstance().getPayNotifier();
        if (notifier == null) {
            return;
        }
        String sdkOrderId = UUID.randomUUID().toString();
        if (paid) {
            notifier.onSuccess(sdkOrderId, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        } else {
            notifier.onFailed(sdkOrderId, orderInfo.getCpOrderID(), "unpaid");
        }
    }
}

/*
 * TimerTask that asks PayCheck to look for unconsumed Google Play orders on each run and cancels
 * itself after the third run.
 */
package com.brarorio.ast.hwsdk.task;

import android.content.Context;
import android.util.Log;

import com.brarorio.ast.hwsdk.pay.PayCheck;

import java.util.TimerTask;

/**
 * 定时检查google play支付订单线程
 */

public class GooglePayCheckTask extends TimerTask {
    private Context context;
    /**
     * Static, so it is shared by all instances; each constructor call resets it to 0, which
     * restarts the three-run limit.
     */
    private static int count = 0;

    public GooglePayCheckTask(Context context) {
        this.context = context;
        count = 0;
    }

    @Override
    public void run() {
        Log.i(GooglePayCheckTask.class.getSimpleName(), "timer执行，检查google是否有未消耗订单");
        PayCheck.checkOrder(context);
        Log.i(GooglePayCheckTask.class.getSimpleName(), "timer执行结束，检查google是否有未消耗订单完成");
        count++;
        if (count >= 3) {
            this.cancel();
        }
    }
}

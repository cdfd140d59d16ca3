/*
 * Thread that resubmits one stored Google Play purchase to the game server through
 * GooglePayHandler, retrying with growing delays, and then consumes the purchase with Google's
 * in-app billing service. run starts payGame on a Looper, and each non-success reply or failure
 * calls payGame again from the callback. The shared count field both sets the delay and stops the
 * retries. On a success reply, or once a non-success reply has been retried, the matching row is
 * deleted from sdk_google_pay and the billing service is bound so its connection callback can
 * consume the purchase token.
 */
package com.brarorio.ast.hwsdk.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.brarorio.ast.hwsdk.config.CodeTransfer;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.handler.pay.GooglePayHandler;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.util.LogUtils;
import com.brarorio.ast.hwsdk.util.MySQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏支付补单线程
 */

public class PayGameTask extends Thread {
    /**
     * Attempt counter shared by every payGame call on this task: it starts at 1 and is raised
     * before each attempt, any value above 10 ends retrying, and a success reply sets it to 11.
     */
    private int count=1;
    private  MySQLiteOpenHelper mySQLiteOpenHelper;
    // 购买返回对象
    private String purchaseData;
    // 购买签名
    private String dataSignature;
    private String appsflyer_id;
    private String packageName;
    // 谷歌充值服务
    private IInAppBillingService iInAppBillingService;
    // 绑定服务回调
    ServiceConnection mServiceConn;

    public PayGameTask(String purchaseData, String dataSignature, String appsflyer_id, String packageName) {
        this.dataSignature = dataSignature;
        this.purchaseData = purchaseData;
        this.appsflyer_id = appsflyer_id;
        this.packageName=packageName;
    }

    @Override
    public void run() {
        // GooglePayHandler delivers its reply through this thread's Looper
        Looper.prepare();
        payGame();
        // loop blocks here, keeping the thread and its Looper alive while replies and the retries
        // they trigger are handled.
        Looper.loop();
    }

    // 绑定谷歌充值服务，连接后消耗订单
    private void bindBillingService() {
        // Binds with the platform's context rather than a stored one; mServiceConn must already be
        // assigned, so both callers set it just before calling this method.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        AstGamePlatform.getInstance().getmCtx().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    private void payGame() {
        Log.i(PayGameTask.class.getSimpleName(), "充值失败开始补单线程");
        count++;
        // Example: the first call raises count from 1 to 2 and waits 60 s; the ninth raises it to
        // 10 and waits 300 s; the next call sees 11 and returns, so at most nine requests are
        // sent.
        if(count>10){
            return;
        }
        try {
            // The delay grows linearly as count*30000 ms; an interrupt only cuts the wait short,
            // and the request is still sent.
            Thread.sleep(count*30000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        new GooglePayHandler(purchaseData, dataSignature, appsflyer_id, SdkInfoConfig.isDebugMode, new HttpCallBack() {
            @Override
            public void onSuccess(int status, String msg, Object resultData) {
                // 充值成功
                if (CodeTransfer.SECCESS == status) {
                    // 成功后删除本地数据库的数据
                    try {
                        mySQLiteOpenHelper = new MySQLiteOpenHelper(AstGamePlatform.getInstance().getmCtx(), "sdk_google_pay.db", null, 2);
                        SQLiteDatabase database = mySQLiteOpenHelper.getWritableDatabase();
                        if (database != null) {
                            // Deletes every row whose purchaseData text equals this purchase, so
                            // duplicate rows stored for the same purchase are removed too.
                            database.execSQL("delete from sdk_google_pay where purchaseData=?", new Object[]{purchaseData});
                        }
                    } catch (Exception e) {
                        Log.e(PayGameTask.class.getSimpleName(), e.getMessage(), e);
                    }
                    // 消耗订单
                    count=11;
                    // Connection callback that turns the bound binder into the billing interface
                    // and consumes the purchaseToken read from purchaseData.
                    mServiceConn = new ServiceConnection() {
                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            iInAppBillingService = null;
                        }

                        @Override
                        public void onServiceConnected(ComponentName name,
                                                       IBinder service) {
                            iInAppBillingService = IInAppBillingService.Stub.asInterface(service);
                            try {
                                final JSONObject purchaseJson = new JSONObject(purchaseData);
                                // onServiceConnected runs on the main thread, so the blocking
                                // remote consumePurchase call runs on a separate thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The first argument is the billing API version; the
                                            // returned response code is only written to the log.
                                            int response = iInAppBillingService.consumePurchase(3, packageName, purchaseJson.getString("purchaseToken"));
                                            LogUtils.i(PayGameTask.class.getSimpleName(),response + "----" + purchaseJson.getString("purchaseToken"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    };
                    bindBillingService();
                } else {
                    LogUtils.i("充值失败", "充值失败重试");
                    // Retries before the check below: payGame raises count, sleeps and posts the
                    // next request, then returns here.
                    payGame();
                    // 多次重试后删除本地数据库的数据
                    if (count > 2) {
                        try {
                            mySQLiteOpenHelper = new MySQLiteOpenHelper(AstGamePlatform.getInstance().getmCtx(), "sdk_google_pay.db", null, 2);
                            SQLiteDatabase database = mySQLiteOpenHelper.getWritableDatabase();
                            if (database != null) {
                                database.execSQL("delete from sdk_google_pay where purchaseData=?", new Object[]{purchaseData});
                            }
                        } catch (Exception e) {
                            Log.e(PayGameTask.class.getSimpleName(), e.getMessage(), e);
                        }
                        // 消耗订单
                        mServiceConn = new ServiceConnection() {
                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                                iInAppBillingService = null;
                            }

                            @Override
                            public void onServiceConnected(ComponentName name,
                                                           IBinder service) {
                                iInAppBillingService = IInAppBillingService.Stub.asInterface(service);
                                try {
                                    final JSONObject purchaseJson = new JSONObject(purchaseData);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                int response = iInAppBillingService.consumePurchase(3, packageName, purchaseJson.getString("purchaseToken"));
                                                LogUtils.i(PayGameTask.class.getSimpleName(),response + "----" + purchaseJson.getString("purchaseToken"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (RemoteException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        };
                        bindBillingService();
                    }
                }
            }

            @Override
            public void onFailure(int status, String msg, Object resultData) {
                LogUtils.i("充值失败", "充值失败重试");
                // A transport failure only retries; the row is kept and nothing is consumed until
                // a reply reaches onSuccess.
                payGame();
            }
        }).post();
    }
}

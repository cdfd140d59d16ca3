/*
 * Runs a Google Play in-app purchase through the billing AIDL service, then reports the purchase
 * to the game server. A caller uses pay, which stores the order parameters in a static map and
 * starts the activity. onCreate shows a loading dialog, checks Play services and binds the billing
 * service. Once the service connects, a background thread replays purchases that are still
 * unconsumed, while the product's price is looked up, an order is created on the server and the
 * Play purchase screen is launched. onActivityResult notifies the listener, and payGame saves each
 * purchase locally, posts it to the server and consumes it once the server accepts it.
 */
package com.brarorio.ast.hwsdk.activity.pay;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brarorio.ast.hwsdk.activity.BaseActivity;
import com.brarorio.ast.hwsdk.config.CodeTransfer;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.handler.log.SdkLogHandler;
import com.brarorio.ast.hwsdk.http.handler.pay.CreateOrderHandler;
import com.brarorio.ast.hwsdk.http.handler.pay.GooglePayHandler;
import com.brarorio.ast.hwsdk.listener.PayCallbackListener;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.pojo.Order;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.task.GooglePayCheckTask;
import com.brarorio.ast.hwsdk.task.PayGameTask;
import com.brarorio.ast.hwsdk.util.EventUtil;
import com.brarorio.ast.hwsdk.util.LogUtils;
import com.brarorio.ast.hwsdk.util.MySQLiteOpenHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌支付接口
 */
public class PayActivity extends BaseActivity {

    /**
     * Order parameters shared by every instance, set by pay before the activity starts. The code
     * reads the keys roleId, serverId, product_name, gold, extra, yx and appsflyer_id. onCreate
     * dereferences the map at once, so pay must run first.
     */
    private static Map<String, Object> payParam;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. It is read from both the
     * main thread and the background replay and consume threads, so those threads check it for
     * null before use.
     */
    private IInAppBillingService iInAppBillingService;
    /**
     * Bound at the end of onCreate and unbound in onDestroy, so the same connection object must be
     * kept for the unbind.
     */
    ServiceConnection mServiceConn;
    /**
     * Runs the periodic GooglePayCheckTask after a purchase screen opens. It is cancelled only
     * when a purchase result comes back with response code 0.
     */
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logs a "start" charge event with the user id and order fields. The call needs a non-null
        // user from the platform and a payParam map already set by pay.
        super.onCreate(savedInstanceState);

        EventUtil.log("sdkCharge", AstGamePlatform.getInstance().getUserInfo().getUserId(), payParam.get("roleId"), payParam.get("serverId"), payParam.get("product_name"), payParam.get("gold"), payParam.get("extra"), "start");

        //加载支付进度条
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Resources are looked up by name at run time, so the layout, ids, animation and style
        // must exist under exactly these names in the host app.
        View view = inflater.inflate(getResIdByName(getApplicationContext(), "layout", "ast_mob_sdk_dialogview"), null);
        LinearLayout dialogLayout = view.findViewById(getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_dialog_view"));
        final ImageView image = view.findViewById(getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_loading_img"));
        image.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), getResIdByName(getApplicationContext(), "anim", "ast_mob_sdk_loading_animation")));
        // The loading dialog is kept in the inherited dialog field. Because back cannot cancel it,
        // it stays on screen while the billing service binds and the order is created.
        dialog = new Dialog(this, getResIdByName(getApplicationContext(), "style", "ast_mob_sdk_loading_FullHeightDialog"));
        dialog.setCancelable(false);
        // The content is 500 pixels wide and as tall as its content needs.
        dialog.addContentView(dialogLayout, new LinearLayout.LayoutParams(500, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog.show();
        // A touch outside the dialog cancels it, and the cancel listener below then finishes the
        // activity. This is the user's way to leave the loading screen.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PayActivity.this.finish();
            }
        });

        TextView info = dialogLayout.findViewById(getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_loading_info"));
        info.setText(getStringByName(getApplicationContext(), "please_wait"));
        //判断是否支持GoogleServer
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // Only errors that the user can resolve reach this branch. Play's error dialog is shown
        // with request code 2404, the listener gets a failure with the "not supported" message,
        // and the activity is asked to finish.
        if (googleApiAvailability.isUserResolvableError(status)) {
            googleApiAvailability.getErrorDialog(this, status, 2404).show();
            Toast.makeText(getApplicationContext(), getStringByName(getApplicationContext(), "not_support_GP_pay"), Toast.LENGTH_SHORT).show();
            //支付失败回调
            PayCallbackListener payCallbackListener = AstGamePlatform.getInstance().getPayCallbackListener();
            if (payCallbackListener != null) {
                payCallbackListener.payFail(payParam, getStringByName(getApplicationContext(), "not_support_GP_pay"));
            }
            finish();
        }

        // All billing work starts from this connection once bindService succeeds. Nothing talks to
        // the billing service before onServiceConnected has stored the interface.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                iInAppBillingService = null;
                LogUtils.e(TAG, "onServiceDisconnected");
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                iInAppBillingService = IInAppBillingService.Stub.asInterface(service);

                // The RemoteException and JSONException catches at the end of this block cover the
                // SKU query and the order creation. Errors inside the replay thread are caught
                // separately inside that thread.
                try {

                    //1、先获取已购未消耗的支付记录补单
                    Thread insideThread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            //1、先获取已购未消耗的支付记录补单
                            try {

                                // Billing API version 3 with a null continuation token returns the
                                // first page of purchases this app owns but has not yet consumed.
                                Bundle result = iInAppBillingService.getPurchases(3, getPackageName(), "inapp", null);

                                // Response code 0 means the query succeeded. Any other code shows
                                // a toast instead.
                                int response = result.getInt("RESPONSE_CODE");
                                if (response == 0) {
                                    ArrayList<String> ownedSkus = result.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                                    ArrayList<String> purchaseDataList = result.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                    ArrayList<String> signatureList = result.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                                    String continuationToken = result.getString("INAPP_CONTINUATION_TOKEN");
                                    // The three lists are parallel, so index i in each refers to
                                    // the same purchase. Replay happens only when all three lists
                                    // are present.
                                    if (ownedSkus != null && purchaseDataList != null && signatureList != null) {
                                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                                            String purchaseData = purchaseDataList.get(i);
                                            JSONObject jsonObject = new JSONObject(purchaseData);
                                            // Only purchase records that carry an orderId are
                                            // replayed to the server and consumed.
                                            if (jsonObject.has("orderId")) {
                                                String signature = signatureList.get(i);
                                                String sku = ownedSkus.get(i);

                                                // payGame saves the purchase locally and posts it
                                                // asynchronously. The consume call below therefore
                                                // does not wait for the server's answer; the local
                                                // row and the retry task keep the purchase data.
                                                payGame(purchaseData, signature);

                                                //3	消耗物品
                                                int consumeRes = iInAppBillingService.consumePurchase(3, getPackageName(), jsonObject.getString("purchaseToken"));
                                                LogUtils.i(TAG, consumeRes + "----" + jsonObject.getString("purchaseToken"));
                                            }
                                        }
                                    }
                                } else {
                                    // This runs on a plain thread, which has no Looper, so one is
                                    // prepared before the Toast is built. Looper.loop then keeps
                                    // this thread running its message queue.
                                    Looper.prepare();
                                    Toast.makeText(PayActivity.this, getStringByName(getApplicationContext(), "cannot_connect_GP_pay"), Toast.LENGTH_SHORT).show();
                                    Looper.loop();
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    insideThread.start();

                    // An empty price means no matching product was found. The check after the
                    // query turns that into a failure.
                    String price = "";
                    String currency = null;

                    ArrayList<String> skuList = new ArrayList<String>();
                    // Details are requested for the single product whose id is payParam's
                    // product_name.
                    skuList.add((String) payParam.get("product_name"));
                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

                    Bundle skuDetails = iInAppBillingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);

                    int response = skuDetails.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        ArrayList<String> skuDetailsJsonList = skuDetails.getStringArrayList("DETAILS_LIST");

                        if (skuDetailsJsonList != null) {
                            for (String thisResponse : skuDetailsJsonList) {
                                LogUtils.i(TAG, "product:" + thisResponse);
                                JSONObject object = new JSONObject(thisResponse);
                                // The price is kept only from the entry whose productId equals
                                // product_name. The currency code is overwritten on every entry,
                                // so it comes from the last entry in the list.
                                if (object.getString("productId").equals(payParam.get("product_name"))) {
                                    price = object.getString("price_amount_micros");
                                }
                                currency = object.getString("price_currency_code");
                            }
                        }
                    } else {
                        Toast.makeText(PayActivity.this, getStringByName(getApplicationContext(), "cannot_connect_GP_pay"), Toast.LENGTH_SHORT).show();
                    }

                    // This is reached both when the query failed and when no entry matched. In
                    // either case the listener gets "cannot_get_item", the activity finishes, and
                    // no order is created.
                    if (price == null || price.length() == 0) {
                        Toast.makeText(PayActivity.this, getStringByName(PayActivity.this, "cannot_get_item"), Toast.LENGTH_SHORT).show();

                        //支付失败回调
                        PayCallbackListener payCallbackListener = AstGamePlatform.getInstance().getPayCallbackListener();
                        if (payCallbackListener != null) {
                            payCallbackListener.payFail(payParam, getStringByName(PayActivity.this, "cannot_get_item"));
                        }

                        // 关闭支付界面
                        finish();
                        return;
                    }

                    //2、 向传控发送参数，获取订单ID
                    DecimalFormat df = new DecimalFormat("0.00");
                    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                    decimalFormatSymbols.setDecimalSeparator('.');
                    df.setDecimalFormatSymbols(decimalFormatSymbols);

                    // Play reports prices in micros. For example, price_amount_micros "4990000"
                    // becomes 4990000 / 1000000 = 4.99, which is formatted as "4.99".
                    price = df.format(Double.parseDouble(price) / 1000000);
                    // The server order is created from the game's fields plus the Play currency
                    // and formatted price. Its callback decides whether the Play purchase screen
                    // opens.
                    new CreateOrderHandler((String) payParam.get("yx"), (String) payParam.get("serverId"), (String) payParam.get("roleId"), (String) payParam.get("product_name"), currency, price.trim(), (String) payParam.get("gold"), (String) payParam.get("extra"), SdkInfoConfig.isDebugMode, new HttpCallBack() {
                        @Override
                        public void onSuccess(int statusCode, String msg, Object data) {

                            Order order = (Order) data;

                            try {
                                // The server's order id is passed as the developer payload, which
                                // ties the Play purchase to the server order.
                                Bundle buyIntentBundle = iInAppBillingService.getBuyIntent(3, getPackageName(), (String) payParam.get("product_name"), "inapp", order.getOrderId());
                                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                                // Start purchase flow (this brings up the Google Play UI).
                                // Result will be delivered through onActivityResult().
                                if (pendingIntent != null) {
                                    // The purchase UI is started for a result with RC_REQUEST,
                                    // which is how onActivityResult recognises it. The check task
                                    // first runs after 300 × 1000 ms = 5 minutes and then repeats
                                    // every 5 minutes.
                                    PayActivity.this.startIntentSenderForResult(pendingIntent.getIntentSender(), RC_REQUEST, new Intent(), 0, 0, 0);
                                    GooglePayCheckTask task = new GooglePayCheckTask(getApplicationContext());
                                    //每5分钟检查支付完成的时间，非支付完成活动
                                    timer.schedule(task, 300 * 1000, 300 * 1000);
                                } else {
                                    //支付失败回调
                                    PayCallbackListener payCallbackListener = AstGamePlatform.getInstance().getPayCallbackListener();
                                    // A null buy intent means Play did not accept the purchase
                                    // request. It is reported as an order creation failure and the
                                    // activity finishes.
                                    if (payCallbackListener != null) {
                                        payCallbackListener.payFail(payParam, getStringByName(getApplicationContext(), "create_order_fail"));
                                    }
                                    finish();
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                //支付失败回调
                                PayCallbackListener payCallbackListener = AstGamePlatform.getInstance().getPayCallbackListener();
                                if (payCallbackListener != null) {
                                    payCallbackListener.payFail(payParam, getStringByName(getApplicationContext(), "googlepay_connect_error"));
                                }
                                finish();
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                                //支付失败回调
                                PayCallbackListener payCallbackListener = AstGamePlatform.getInstance().getPayCallbackListener();
                                if (payCallbackListener != null) {
                                    payCallbackListener.payFail(payParam, getStringByName(getApplicationContext(), "googlepay_connect_error"));
                                }
                                finish();
                            }

                        }

                        @Override
                        public void onFailure(final int statusCode, String msg, Object data) {
                            // The server's failure message is shown and passed to the listener
                            // unchanged, and the activity finishes without opening Play.
                            Toast.makeText(PayActivity.this, msg, Toast.LENGTH_SHORT).show();
                            //支付失败回调
                            PayCallbackListener payCallbackListener = AstGamePlatform.getInstance().getPayCallbackListener();
                            if (payCallbackListener != null) {
                                payCallbackListener.payFail(payParam, msg);
                            }
                            finish();
                        }
                    }).post();

                } catch (RemoteException e) {
                    e.printStackTrace();
                    //支付失败回调
                    PayCallbackListener payCallbackListener = AstGamePlatform.getInstance().getPayCallbackListener();
                    if (payCallbackListener != null) {
                        payCallbackListener.payFail(payParam, getStringByName(getApplicationContext(), "googlepay_connect_error"));
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // An explicit package is set on the intent. Since Android 5.0, implicit intents cannot be
        // used with bindService.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Request code that links startIntentSenderForResult to the branch in onActivityResult.
     */
    static final int RC_REQUEST = 10001;

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no result intent, the method returns at once. The log upload, the listener
        // callbacks and finish are all skipped.
        if (data == null)
            return;

        int responseCode = 0;
        String purchaseData = "";
        String signature = "";

        if (requestCode == RC_REQUEST) {
            try {
                // These values are read only for the log line below. If reading them throws, the
                // code is logged as 0.
                responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            } catch (Exception e) {
                responseCode = 0;
            }
        }

        // 日志上报
        try {
            UserInfo userInfo = AstGamePlatform.getInstance().getUserInfo();
            // The log line has the form "pay
            // onActivityResult#userId#requestCode#resultCode#responseCode#purchaseData#signature".
            // For example, a completed purchase gives "pay
            // onActivityResult#123#10001#-1#0#{...}#sig".
            String s = "pay onActivityResult#"
                    + (userInfo == null ? "" : userInfo.getUserId())
                    + "#" + requestCode
                    + "#" + resultCode
                    + "#" + responseCode
                    + "#" + purchaseData
                    + "#" + signature
                    ;
            // Only success is logged here. Any exception from building or posting the log is
            // caught, so the log upload cannot stop the result handling below.
            new SdkLogHandler(s, SdkInfoConfig.isDebugMode, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, String msg, Object obj) {
                    Log.i(TAG, "sdk日志上报成功");
                }
            }).post();
        } catch (Exception e) {
            Log.i(TAG, e.getMessage(), e);
        }


        if (requestCode == RC_REQUEST) {
            int responseCode2 = 0;
            try {
                // getIntExtra defaults to 0, so a result with no RESPONSE_CODE extra is handled as
                // a success.
                responseCode2 = data.getIntExtra("RESPONSE_CODE", 0);
            } catch (Exception e) {
            }
            // Code 0 means the purchase went through. The listener gets the raw purchase JSON,
            // payGame delivers it to the server, and the timer is cancelled.
            if (responseCode2 == 0) {
                String purchaseData2 = data.getStringExtra("INAPP_PURCHASE_DATA");
                String signature2 = data.getStringExtra("INAPP_DATA_SIGNATURE");

                PayCallbackListener payCallbackListener = AstGamePlatform.getInstance().getPayCallbackListener();
                if (payCallbackListener != null) {
                    payCallbackListener.paySuccess(payParam, purchaseData2);
                }

                payGame(purchaseData2, signature2);
                //支付完成活动，终止计划。
                timer.cancel();
            } else if (responseCode2 == 1) {
                //支付失败回调或取消
                PayCallbackListener payCallbackListener = AstGamePlatform.getInstance().getPayCallbackListener();
                if (payCallbackListener != null) {
                    payCallbackListener.payFail(payParam, getStringByName(getApplicationContext(), "pay_cancel"));
                }
            } else {
                //支付失败回调
                PayCallbackListener payCallbackListener = AstGamePlatform.getInstance().getPayCallbackListener();
                if (payCallbackListener != null) {
                    // Any other code is shown after the fail message. For example, a code of 7
                    // produces the "pay_fail" text followed by "：7".
                    payCallbackListener.payFail(payParam, getStringByName(getApplicationContext(), "pay_fail") + "：" + responseCode2);
                }

                // After an error, purchases that are still unconsumed are fetched again and
                // replayed. This uses the same steps as the replay thread in onServiceConnected.
                Thread insideThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The service may have disconnected by this time. In that case the replay
                        // is skipped.
                        if (iInAppBillingService == null) {
                            return;
                        }

                        //1、先获取已购未消耗的支付记录补单
                        try {

                            Bundle result = iInAppBillingService.getPurchases(3, getPackageName(), "inapp", null);

                            int response = result.getInt("RESPONSE_CODE");
                            if (response == 0) {
                                ArrayList<String> ownedSkus = result.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                                ArrayList<String> purchaseDataList = result.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                ArrayList<String> signatureList = result.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                                String continuationToken = result.getString("INAPP_CONTINUATION_TOKEN");
                                if (ownedSkus != null && purchaseDataList != null && signatureList != null) {
                                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                                        String purchaseData = purchaseDataList.get(i);
                                        JSONObject jsonObject = new JSONObject(purchaseData);
                                        if (jsonObject.has("orderId")) {
                                            String signature = signatureList.get(i);
                                            String sku = ownedSkus.get(i);

                                            payGame(purchaseData, signature);

                                            //3	消耗物品
                                            int consumeRes = iInAppBillingService.consumePurchase(3, getPackageName(), jsonObject.getString("purchaseToken"));
                                            LogUtils.i(TAG, consumeRes + "----" + jsonObject.getString("purchaseToken"));
                                        }
                                    }
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                insideThread.start();
            }

        }

        // The activity finishes for every non-null result, whether it succeeded, was cancelled or
        // failed. The background threads started above keep running after that.
        finish();
    }

    /**
     * Delivers one purchase to the server. The purchase is first stored in SQLite, so it survives
     * a failed post. It is consumed on Play and its row deleted only after the server answers with
     * CodeTransfer.SECCESS.
     */
    private void payGame(String purchaseData, String signature) {
        //三、通过平台接口告知支付数据
        String appsflyer_id = payParam.get("appsflyer_id") == null ? "" : payParam.get("appsflyer_id").toString();


        //保存订单至本地防丢失
        SQLiteDatabase db = null;
        // The row is written before the network call. If the database cannot be opened, the error
        // is logged, db stays null, and the post still goes ahead.
        try {
            SQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext(), "sdk_google_pay.db", null, 2);
            db = helper.getWritableDatabase();
            db.execSQL("insert into sdk_google_pay(purchaseData,dataSignature, appsflyer_id) values(?,?,?)", new Object[]{purchaseData, signature, appsflyer_id});
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        //保存订单代码段结束


        final SQLiteDatabase finalDb = db;

        // Sends the purchase JSON, its signature and the appsflyer id to the server. The callback
        // decides between consuming the purchase and starting a retry.
        new GooglePayHandler(purchaseData, signature, appsflyer_id, SdkInfoConfig.isDebugMode, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, String msg, Object obj) {

                // The HTTP call succeeded, but the server status was not the success code.
                // PayGameTask is started to resend the same purchase, and the local row is kept.
                if (CodeTransfer.SECCESS != statusCode) {
                    Log.i(TAG, "充值失败开始补单线程");
                    new PayGameTask(purchaseData, signature, appsflyer_id, getPackageName()).start();
                } else {
                    //删除保存的订单记录防止多次充值
                    try {
                        if (finalDb != null) {
                            // The row is matched by the full purchase JSON string. If the database
                            // was never opened, the row could not have been written, so there is
                            // nothing to delete.
                            finalDb.execSQL("delete from sdk_google_pay where purchaseData=?", new Object[]{purchaseData});
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }

                    Log.i(TAG, "充值成功");
                    Toast.makeText(PayActivity.this, getStringByName(getApplicationContext(), "pay_success"), Toast.LENGTH_SHORT).show();

                    try {
                        final JSONObject purchaseJson = new JSONObject(purchaseData);

                        LogUtils.i(TAG, "购买成功" + purchaseData);
                        // consumePurchase is a blocking remote call, so it runs on its own thread.
                        // It is skipped if the billing service has disconnected by then.
                        Thread insideThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (iInAppBillingService != null) {
                                        //3	消耗物品
                                        int consumeRes = iInAppBillingService.consumePurchase(3, getPackageName(), purchaseJson.getString("purchaseToken"));
                                        LogUtils.i(TAG, consumeRes + "----" + purchaseJson.getString("purchaseToken"));
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        insideThread.start();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The charge event is logged as "success" for every onSuccess callback, whichever
                // branch ran above.
                EventUtil.log("sdkCharge", AstGamePlatform.getInstance().getUserInfo().getUserId(), payParam.get("roleId"), payParam.get("serverId"), payParam.get("product_name"), payParam.get("gold"), payParam.get("extra"), "success");
            }

            @Override
            public void onFailure(int statusCode, String msg, Object obj) {
                // Network or HTTP failure shows the message, starts PayGameTask to resend the
                // purchase, and logs a "fail" charge event. The local row is kept.
                Toast.makeText(PayActivity.this, msg, Toast.LENGTH_SHORT).show();
                Log.i(TAG, "充值失败开始补单线程");
                new PayGameTask(purchaseData, signature, appsflyer_id, getPackageName()).start();
                EventUtil.log("sdkCharge", AstGamePlatform.getInstance().getUserInfo().getUserId(), payParam.get("roleId"), payParam.get("serverId"), payParam.get("product_name"), payParam.get("gold"), payParam.get("extra"), "fail");
            }
        }).post();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate, using the same connection object.
        unbindService(mServiceConn);
    }

    /**
     * 启动支付功能
     */
    public static void pay(Map<String, Object> payParam, Context ctx) {
        // The parameters go into a static field instead of intent extras. A second call before
        // onCreate runs replaces the map the first activity will read.
        PayActivity.payParam = payParam;

        Intent intent = new Intent();
        intent.setClass(ctx, PayActivity.class);
        ctx.startActivity(intent);
    }

}

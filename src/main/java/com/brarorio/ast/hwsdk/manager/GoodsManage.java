/*
 * Fetches product details from the Google Play in-app billing service and hands them to the game's
 * goods listener. getGoodsInfo first checks Play services, then binds the billing service. When
 * the connection comes up, a worker thread queries the ids in batches of 20, merges the detail
 * strings and calls the listener's success or fail once. The worker then posts that same
 * connection to the handler, which unbinds it, so each bind made here is followed by one unbind
 * after its query ends. iInAppBillingService is shared between the connection callbacks and the
 * worker thread.
 */
package com.brarorio.ast.hwsdk.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brarorio.ast.hwsdk.activity.BaseActivity;
import com.brarorio.ast.hwsdk.listener.GoodsInfoListener;
import com.brarorio.ast.hwsdk.util.CollectionUtil;
import com.brarorio.ast.hwsdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsManage {

    /**
     * Eager singleton, built when the class loads; the handler field below is created at the same
     * moment.
     */
    private static GoodsManage instance = new GoodsManage();
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; the worker thread reads it
     * for every batch request.
     */
    private IInAppBillingService iInAppBillingService;
    /**
     * Replaced on every getGoodsInfo call; the worker unbinds through the connection it captured,
     * not through this field.
     */
    private ServiceConnection mServiceConn;


    /**
     * Only message code the handler acts on; any other what is ignored.
     */
    private static final int UNBIND_SERVICE_WHAT = 1;
    private static final String TAG = "GoodsManage";

    private GoodsManage() {

    }

    public static GoodsManage getInstance() {
        return instance;
    }


    /**
     * 通过Google Play结算服务获取商品详情，每次最多查询20个商品
     *
     * @param goodsIds 商品id列表
     */
    public void getGoodsInfo(ArrayList<String> goodsIds) {
        Context ctx = AstGamePlatform.getInstance().getmCtx();
        //GP服务不可用时无法获取商品信息
        boolean needGpUpdate = GoogleApiAvailability.getInstance().isUserResolvableError(
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx));

        // isUserResolvableError is true only for Play services errors the user can fix. A success
        // code, and any error not flagged as resolvable, both go on to bind the service.
        if (needGpUpdate) {
            if (AstGamePlatform.getInstance().getGoodsInfoListener() != null) {
                // The listener gets the text of the string resource named not_support_GP_pay, and
                // no bind is attempted.
                AstGamePlatform.getInstance().getGoodsInfoListener().fail(BaseActivity.getStringByName(AstGamePlatform.getInstance().getmCtx(), "not_support_GP_pay"));
            }
            return;
        }
        // Each query hands its own connection to the handler, which unbinds it when the query ends.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                iInAppBillingService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Turns the raw binder into the AIDL proxy whose getSkuDetails is called below.
                iInAppBillingService = IInAppBillingService.Stub.asInterface(service);
                // Captures exactly this connection so a later getGoodsInfo call that replaces
                // mServiceConn cannot change which connection gets unbound.
                final ServiceConnection connection = this;
                // getSkuDetails is a blocking remote call, so the batches run on a new thread
                // rather than inside the connection callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // isOk turns false on the first failed batch; isConnectError then tells a
                        // RemoteException apart from a non-zero response code.
                        boolean isOk = true;
                        boolean isConnectError = false;
                        ArrayList<String> goodsDetailsList = new ArrayList<String>();
                        // The 20 is the batch size handed to splitList; each sublist becomes one
                        // request.
                        List<List<String>> fromList = CollectionUtil.splitList(goodsIds, 20);
                        for (List<String> subList : fromList) {
                            Bundle querySkuDetails = new Bundle();
                            // Copied into a new ArrayList because Bundle.putStringArrayList takes
                            // an ArrayList, and the sublist type is only List.
                            querySkuDetails.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(subList));
                            try {
                                // Billing API version 3 and item type inapp, for this app's own
                                // package name.
                                Bundle skuDetails = iInAppBillingService.getSkuDetails(3, AstGamePlatform.getInstance().getmCtx().getPackageName(), "inapp", querySkuDetails);
                                int response = skuDetails.getInt("RESPONSE_CODE");
                                // A RESPONSE_CODE of 0 means OK. Any other code stops the loop,
                                // and details already gathered from earlier batches are never
                                // delivered.
                                if (response == 0) {
                                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                                    // Detail strings are appended in batch order, so the merged
                                    // list follows the order of the batches.
                                    goodsDetailsList.addAll(responseList);
                                } else {
                                    isOk = false;
                                    break;
                                }
                            } catch (RemoteException e) {
                                LogUtils.e(TAG, "google connect error", e);
                                // Marks the failure as a connection error, so the fail message
                                // chosen below is the googlepay_connect_error one.
                                isConnectError = true;
                                isOk = false;
                                break;
                            }
                        }
                        // Looked up after the loop, so the listener in place when the query ends
                        // is the one notified; with none set, the result is dropped.
                        GoodsInfoListener goodsInfoListener = AstGamePlatform.getInstance().getGoodsInfoListener();

                        if (goodsInfoListener != null) {
                            if (!isOk) {
                                // A non-zero response code reports cannot_connect_GP_pay, and a
                                // RemoteException reports googlepay_connect_error.
                                if (!isConnectError) {
                                    goodsInfoListener.fail(BaseActivity.getStringByName(AstGamePlatform.getInstance().getmCtx(), "cannot_connect_GP_pay"));
                                } else {
                                    goodsInfoListener.fail(BaseActivity.getStringByName(AstGamePlatform.getInstance().getmCtx(), "googlepay_connect_error"));
                                }
                            } else {
                                goodsInfoListener.success(goodsDetailsList);
                            }
                        }
                        // Posted whatever the outcome and whether or not a listener exists, so the
                        // service is always released once the worker finishes.
                        Message message = new Message();
                        message.what = UNBIND_SERVICE_WHAT;
                        message.obj = connection;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Pins the service intent to the Play Store package, making it explicit.
        serviceIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE starts the service if needed. Querying only begins in
        // onServiceConnected, so this method returns before any result arrives.
        AstGamePlatform.getInstance().getmCtx().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }


    // 查询结束后解绑结算服务的Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case UNBIND_SERVICE_WHAT:
                    // A message without a connection object is skipped rather than passed to
                    // unbindService.
                    if (message.obj != null) {
                        AstGamePlatform.getInstance().getmCtx().unbindService((ServiceConnection) message.obj);
                    }
                    break;
            }
        }
    };
}

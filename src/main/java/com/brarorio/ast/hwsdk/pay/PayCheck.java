/*
 * Retries saved failed orders, then recovers unconsumed Google Play in-app purchases that carry an
 * orderId. checkOrder starts the retry task and binds to the billing service; on connect, a worker
 * thread lists owned purchases, passes each to payGame, consumes it, and then unbinds. payGame
 * posts the purchase to the server, starts a PayGameTask on any non-success reply, and consumes
 * the purchase again on success. The context and the service live in static fields that checkOrder
 * fills first.
 */
package com.brarorio.ast.hwsdk.pay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brarorio.ast.hwsdk.config.CodeTransfer;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.handler.pay.GooglePayHandler;
import com.brarorio.ast.hwsdk.task.FailOrderReTryTask;
import com.brarorio.ast.hwsdk.task.PayGameTask;
import com.brarorio.ast.hwsdk.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * google pay check
 */
public class PayCheck {

	/**
	 * Stored by checkOrder and read by payGame's callbacks for the package name; each call to
	 * checkOrder replaces it.
	 */
	private static Context mContext;
	private static String TAG = "PayCheck";

	public static void checkOrder(Context context) {
		mContext = context;
		// The retry task starts before the Play services check, so it runs even when no bind is
		// attempted.
		FailOrderReTryTask failOrderReTryTask = new FailOrderReTryTask(context);
		failOrderReTryTask.start();
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		// A user-resolvable Play services status ends the check here; a success status, and any
		// other status, goes on to bind.
		if(googleApiAvailability.isUserResolvableError(googleApiAvailability.isGooglePlayServicesAvailable(context))){
			return;
		}
		ServiceConnection serviceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				iInAppBillingService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				iInAppBillingService = IInAppBillingService.Stub.asInterface(service);
				final ServiceConnection connection = this;
				Thread checkGoogleOrderThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// payGame's GooglePayHandler delivers its reply through this thread's Looper
						Looper.prepare();
						try {
							// Lists owned, unconsumed in-app items through billing API version 3;
							// a null continuation token asks for the first page.
							Bundle ownedItems = iInAppBillingService.getPurchases(3, context.getPackageName(), "inapp", null);

							int response = ownedItems.getInt("RESPONSE_CODE");
							if (response == 0) {
								ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
								ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
								ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
								ownedItems.getString("INAPP_CONTINUATION_TOKEN");

								if(ownedSkus != null && purchaseDataList != null && signatureList != null){
									// The three lists are read by the same index, so entry i of
									// each describes one purchase.
									for (int i = 0; i < purchaseDataList.size(); ++i) {
										String purchaseData = purchaseDataList.get(i);
										JSONObject purchaseJson = new JSONObject(purchaseData);
										if(!purchaseJson.has("orderId")){//预注册sku
											continue;
										}
										String signature = signatureList.get(i);
										String productId = ownedSkus.get(i);
										// payGame only posts the request; the consume below runs
										// right away, without waiting for the server callback, and
										// its result is only logged.
										payGame(purchaseData, signature);
										int consumeRes = iInAppBillingService.consumePurchase(3, context.getPackageName(), purchaseJson.getString("purchaseToken"));
										LogUtils.i(PayCheck.class.getSimpleName(),consumeRes + "----" + purchaseJson.getString("purchaseToken"));
									}
								}
							}
						} catch (RemoteException e) {
							// A JSON or remote error ends the loop for later purchases, but
							// control still falls through to the unbind.
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The check has made its consume calls, so it releases its binding
						context.unbindService(connection);
						// Looper.loop keeps running this thread's queue after the unbind; nothing
						// shown quits it, so the thread stays alive.
						Looper.loop();
					}
				});

				checkGoogleOrderThread.start();
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);

	}
	
	/**
	 * Sends one purchase to the server and picks the follow-up from the reply; appsflyer_id is
	 * read once, so the retry task gets the same value the request used.
	 */
	private static void payGame(final String purchaseData, final String signature) {
		final String appsflyer_id = SdkInfoConfig.appsflyer_id;
		GooglePayHandler googlePayHandler = new GooglePayHandler(purchaseData, signature, appsflyer_id, SdkInfoConfig.isDebugMode, new HttpCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object data) {
				// Any code other than CodeTransfer.SECCESS is treated like a failure and starts
				// the retry task with the same purchase data.
				if (CodeTransfer.SECCESS != code) {
					Log.i(TAG, "充值失败开始补单线程");
					PayGameTask payGameTask = new PayGameTask(purchaseData, signature, appsflyer_id, mContext.getPackageName());
					payGameTask.start();
				} else {
					Log.i(TAG, "充值成功");
					try {
						// Parsing happens before the thread is made, so a malformed purchase
						// string is logged and starts no consume.
						final JSONObject purchaseJson = new JSONObject(purchaseData);
						LogUtils.i(TAG, "购买成功" + purchaseData);
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// The service field is nulled on disconnect; after the check has
									// unbound, a failed consume is caught below.
									if (iInAppBillingService != null) {
										int consumeRes = iInAppBillingService.consumePurchase(3, mContext.getPackageName(), purchaseJson.getString("purchaseToken"));
										LogUtils.i(TAG,consumeRes + "----" + purchaseJson.getString("purchaseToken"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						});
						t.start();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int code, String msg, Object data) {
				Log.i(TAG, "充值失败开始补单线程");
				PayGameTask payGameTask = new PayGameTask(purchaseData, signature, appsflyer_id, mContext.getPackageName());
				payGameTask.start();
			}
		});
		googlePayHandler.post();
	}

	/**
	 * Set when the service connects and nulled on disconnect; read by the worker thread and by the
	 * consume thread in payGame.
	 */
	private static IInAppBillingService iInAppBillingService;
}

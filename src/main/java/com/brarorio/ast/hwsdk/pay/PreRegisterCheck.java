/*
 * Finds owned Google Play in-app purchases without an orderId, treated here as pre-registration
 * rewards, and claims a gift for each from the server. check stores the context and parameter map
 * and binds to the billing service; a worker thread then lists purchases and queues one handler
 * message per reward. The handler calls sendPreRegGift, which fetches the price, posts the
 * request, and consumes the purchase on success or on failure code 13006. The query and each
 * queued gift share one binding, counted in pendingUsers, so unbindService releases it only after
 * the last user ends.
 */
package com.brarorio.ast.hwsdk.pay;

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
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.handler.pay.PreRegisterHandler;
import com.brarorio.ast.hwsdk.util.LogUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class PreRegisterCheck {

	private static ServiceConnection mServiceConn;
	private static Context mContext;
	private static String TAG = "PreRegisterCheck";
	private static final int SEND_GIFT_WHAT = 1;
	/**
	 * Stored by check and read when each gift request is built; a later check replaces it,
	 * including for gifts still queued.
	 */
	private static Map<String, Object> payParam;
	/**
	 * The query and each gift not yet finished; the connection is unbound when the last one ends.
	 */
	private static final AtomicInteger pendingUsers = new AtomicInteger();

	/**
	 * The no-argument constructor ties this handler to the Looper of the thread that first loads
	 * the class, so sendPreRegGift runs on that thread.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SEND_GIFT_WHAT) {
				GooglePurchaseInfo info = (GooglePurchaseInfo) msg.obj;
				sendPreRegGift(info.getPurchaseData(), info.getSignature(), info.getProductId());
			}
		}
	};

	public static void check(Context context, Map<String, Object> param) {
		mContext = context;
		payParam = param;
		// The query itself counts as the first user; the count is reset on each call.
		pendingUsers.set(1);
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		// A user-resolvable Play services status ends the check before any bind, and the count
		// stays at 1 with nothing bound.
		if (googleApiAvailability.isUserResolvableError(googleApiAvailability.isGooglePlayServicesAvailable(context))) {
			return;
		}
		
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				iInAppBillingService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				iInAppBillingService = IInAppBillingService.Stub.asInterface(service);
				Thread checkGoogleOrderThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Bundle ownedItems = iInAppBillingService.getPurchases(3, context.getPackageName(), "inapp", null);

							int response = ownedItems.getInt("RESPONSE_CODE");
							if (response == 0) {
								ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
								ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
								ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
								ownedItems.getString("INAPP_CONTINUATION_TOKEN");

								// Besides the null checks, an empty SKU list also skips the loop
								// and releases the query's use.
								if (ownedSkus != null && ownedSkus.size() > 0 && purchaseDataList != null && signatureList != null) {
									for (int i = 0; i < purchaseDataList.size(); ++i) {
										String purchaseData = purchaseDataList.get(i);
										JSONObject purchaseJson = new JSONObject(purchaseData);
										if(purchaseJson.has("orderId")){//正常sku，不需预注册
											continue;
										}
										String signature = signatureList.get(i);
										String productId = ownedSkus.get(i);
										GooglePurchaseInfo info = new GooglePurchaseInfo();
										info.setProductId(productId);
										info.setPurchaseData(purchaseData);
										info.setSignature(signature);
										Message msg = new Message();
										msg.what = SEND_GIFT_WHAT;
										msg.obj = info;
										// One message per pre-registration purchase; each goes
										// through sendPreRegGift on its own, and each path there
										// releases its use of the shared connection.
										pendingUsers.incrementAndGet();
										handler.sendMessage(msg);
									}
									// Every increment happens before this decrement, so the count
									// cannot reach zero while gifts are still queued; with two
									// rewards it goes 1, 2, 3, then 2 here, and the second gift to
									// finish takes it to 0 and unbinds.
									unbindService();
								} else {
									unbindService();
								}

							} else {
								unbindService();
							}
						} catch (RemoteException e) {
							// An error part way through still releases the query's use; gifts
							// queued before it keep their own counts and release them.
							unbindService();
							e.printStackTrace();
						} catch (JSONException e) {
							unbindService();
							e.printStackTrace();
						}
					}
				});

				checkGoogleOrderThread.start();
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		context.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

	}
	
	/**
	 * Looks up the SKU price, converts it from micros and posts the gift request; every ending
	 * path releases its use of the service.
	 */
	public static void sendPreRegGift(final String purchaseData,final String signature,final String productId){
		try {
			Bundle querySkus = new Bundle();
			ArrayList<String> skuList = new ArrayList<String> ();
			skuList.add(productId);
			querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
			Bundle skuDetails = iInAppBillingService.getSkuDetails(3, mContext.getPackageName(), "inapp", querySkus);
			int response = skuDetails.getInt("RESPONSE_CODE");
			// price stays empty unless an entry's productId matches, which sends control to the
			// early return below.
			String price = "";
			String currencyCode = null;
			if (response == 0) {
				ArrayList<String> skuDetailsJsonList = skuDetails.getStringArrayList("DETAILS_LIST");
				if (skuDetailsJsonList != null) {
					for (String thisResponse : skuDetailsJsonList) {
						LogUtils.i(TAG, "product:" + thisResponse);
						JSONObject productJson = new JSONObject(thisResponse);
						if (productJson.getString("productId").equals(productId)) {
							price = productJson.getString("price_amount_micros");
						}
						// currencyCode is taken from every entry, so with several entries the last
						// one wins.
						currencyCode = productJson.getString("price_currency_code");
					}
				}
			}else{
				LogUtils.i(TAG, "无法连接谷歌支付");
			}
			// No price means no request is sent, so this path must release its use itself.
			if(price == null || price.length() == 0){
				LogUtils.i(TAG, "无法获取商品");
				unbindService();
				return;
			}
			// Micros are divided by a million and shown with two decimals, with '.' forced as the
			// separator whatever the locale: "4990000" gives "4.99" and "1234567" gives "1.23".
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
			decimalFormatSymbols.setDecimalSeparator('.');
			decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
			price = decimalFormat.format(Double.parseDouble(price) / 1000000);
			
			// serverId, roleId, extra and yx are read from the map stored by check and cast to
			// String; a missing key passes null.
			PreRegisterHandler preRegisterHandler = new PreRegisterHandler((String) payParam.get("serverId"), (String) payParam.get("roleId"), price, (String) payParam.get("extra"), currencyCode, productId, (String) payParam.get("yx"), purchaseData, signature,
					SdkInfoConfig.isDebugMode, new HttpCallBack() {

						// Consumes whatever code is passed here, then releases the use even when
						// the consume threw.
						@Override
						public void onSuccess(int code, String msg, Object data) {
							try {
								final JSONObject purchaseJson = new JSONObject(purchaseData);
								int consumeRes = iInAppBillingService.consumePurchase(3, mContext.getPackageName(), purchaseJson.getString("purchaseToken"));
								LogUtils.i(TAG, "pre-reg gift send success--"+consumeRes + "----" + purchaseJson.getString("purchaseToken"));
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							unbindService();
						}

						@Override
						public void onFailure(int code, String msg, Object data) {
							if(code == 13006){//gift already sent
								try {
									final JSONObject purchaseJson = new JSONObject(purchaseData);
									int consumeRes = iInAppBillingService.consumePurchase(3, mContext.getPackageName(), purchaseJson.getString("purchaseToken"));
									LogUtils.i(TAG, "pre-reg gift send success--"+consumeRes + "----" + purchaseJson.getString("purchaseToken"));
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
							LogUtils.i(TAG, "send pre-reg gift code:"+code);
							// Every failure releases the use, whether or not the purchase was
							// consumed.
							unbindService();
						}
					});
			preRegisterHandler.post();
		} catch (RemoteException e) {
			unbindService();
			e.printStackTrace();
		} catch (JSONException e) {
			unbindService();
			e.printStackTrace();
		}
	}
	
	/**
	 * Releases one use of the connection and unbinds after the last. Unbinding twice or after the
	 * service is gone throws, so any Throwable is caught and logged.
	 */
	private static void unbindService(){
		if (pendingUsers.decrementAndGet() > 0) {
			return;
		}
		// Nothing is unbound unless check has stored both a connection and a context.
		if (mServiceConn != null && mContext != null) {
			try{
				mContext.unbindService(mServiceConn);
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Carries one purchase's data, signature and SKU from the query thread to the handler as the
	 * message object.
	 */
	static class GooglePurchaseInfo {
		private String purchaseData;
		private String signature;
		private String productId;

		public String getPurchaseData() {
			return purchaseData;
		}

		public void setPurchaseData(String purchaseData) {
			this.purchaseData = purchaseData;
		}

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}
	}

	/**
	 * Set on connect and nulled on disconnect; used by the query thread, the handler thread and
	 * the server callbacks.
	 */
	private static IInAppBillingService iInAppBillingService;
}

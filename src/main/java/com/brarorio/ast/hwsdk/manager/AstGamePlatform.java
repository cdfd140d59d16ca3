/*
 * Single shared entry point a game calls to initialize the SDK, log in, pay and bind accounts.
 * init probes the network with AliveHandler and flips UrlConfig's mode once on failure. toInit
 * then copies AstAppInfo into static SdkInfoConfig, handles first activation and the gaid on
 * worker threads, and reports through InitCallbackListener either directly or after OBB unzipping.
 * Later calls delegate to UserManager, PayActivity, GoodsManage and PreRegisterCheck, most of them
 * after checking for a logged-in user. Listeners live on this instance for other SDK classes to
 * fetch, and init must run first because it sets mCtx.
 */
package com.brarorio.ast.hwsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brarorio.ast.hwsdk.activity.BaseActivity;
import com.brarorio.ast.hwsdk.activity.pay.PayActivity;
import com.brarorio.ast.hwsdk.config.AstObbConfig;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.config.UrlConfig;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.handler.AliveHandler;
import com.brarorio.ast.hwsdk.http.handler.FirstActiveHandler;
import com.brarorio.ast.hwsdk.listener.BindDsfListener;
import com.brarorio.ast.hwsdk.listener.GetGaidListener;
import com.brarorio.ast.hwsdk.listener.GoodsInfoListener;
import com.brarorio.ast.hwsdk.listener.InitCallbackListener;
import com.brarorio.ast.hwsdk.listener.LoginCallbackListener;
import com.brarorio.ast.hwsdk.listener.LogoutCallbackListener;
import com.brarorio.ast.hwsdk.listener.PayCallbackListener;
import com.brarorio.ast.hwsdk.obb.ObbUnzipActivity;
import com.brarorio.ast.hwsdk.obb.UnzipThread;
import com.brarorio.ast.hwsdk.pay.PayCheck;
import com.brarorio.ast.hwsdk.pay.PreRegisterCheck;
import com.brarorio.ast.hwsdk.pojo.AstAppInfo;
import com.brarorio.ast.hwsdk.pojo.DsfInfo;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.util.DeviceUtil;
import com.brarorio.ast.hwsdk.util.EventUtil;
import com.brarorio.ast.hwsdk.util.GameUtils;

import java.util.ArrayList;
import java.util.Map;

public class AstGamePlatform {

	private static final String TAG = "AstGamePlatform";
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares the same listeners and retry count.
	 */
	private static AstGamePlatform instance = new AstGamePlatform();
	private Context mCtx;
	private LoginCallbackListener loginCallbackListener;
	private LogoutCallbackListener logoutCallbackListener;
	private PayCallbackListener payCallbackListener;
	private BindDsfListener bindDsfListener;
	private GetGaidListener getGaidListener;
	private GoodsInfoListener goodsInfoListener;
	private InitCallbackListener initCallbackListener;


	public static AstGamePlatform getInstance() {
		return instance;
	}

	/**
	 * This counts the mode flips allowed after a failed probe. It is never reset, so only the
	 * first init in the process can retry, and a later failed probe reports initFail at once.
	 */
	private int retryNum = 1;

	private AstGamePlatform() {

	}

	/**
	 * 初始化
	 */
	public void init(Context context, AstAppInfo astAppInfo, InitCallbackListener initCallbackListener) {
		// Set before anything else because getMsgFromXml, startUnzipObb and the worker threads all
		// read mCtx.
		mCtx = context;
		choseHttpMode(context, astAppInfo, initCallbackListener);
	}

	private void choseHttpMode(final Context context, final AstAppInfo astAppInfo, final InitCallbackListener initCallbackListener) {
		new AliveHandler(astAppInfo.isDebug(), new HttpCallBack() {
			@Override
			public void onSuccess(int i, String s, Object o) {

			}

			@Override
			public void onFailure(int errCode, String msg, Object arg2) {
				// Initialization continues only on this branch, when the third argument prints as
				// "Keep-Alive". onSuccess above does nothing, and any other failure counts as a
				// failed probe.
				if (arg2 != null && arg2.toString().equals("Keep-Alive")) {
					toInit(context, astAppInfo, initCallbackListener);
				} else {
					if (retryNum > 0) {
						retryNum--;
						// Flips the mode once and probes again; after retryNum reaches zero the
						// next failure reports initFail to the listener, if one is given.
						UrlConfig.changeMode();
						choseHttpMode(context, astAppInfo, initCallbackListener);
					} else if (initCallbackListener != null) {
						initCallbackListener.initFail(getMsgFromXml("network_init_fail"));
					}
				}
			}
		}).post();
	}

	private void toInit(final Context context, final AstAppInfo astAppInfo, final InitCallbackListener initCallbackListener) {
		// These are shared static fields that later requests read, so a second init overwrites the
		// values from the first.
		SdkInfoConfig.deviceId = DeviceUtil.getDeviceId(context);

		int gameId = astAppInfo.getGameId();
		// A gameId of 0 stops initialization only when a listener is given: gameId 0 with a
		// listener yields initFail, and nothing after this point runs. With a null listener, 0 is
		// stored and init continues.
		if (initCallbackListener != null && gameId == 0) {
			initCallbackListener.initFail("GameId 为空");
			return;
		} else {
			SdkInfoConfig.gameId = gameId;
		}
		SdkInfoConfig.gameName = astAppInfo.getGameName();
		SdkInfoConfig.source = astAppInfo.getSource();
		SdkInfoConfig.subSource = astAppInfo.getSubSource();
		SdkInfoConfig.isDebugMode = astAppInfo.isDebug();
		SdkInfoConfig.orientationType = astAppInfo.getOrientationType();

		// On first run the device is marked active at once, so a second init before the thread
		// ends takes the else branch. The thread then fetches the gaid, posts the first-activation
		// request and marks the device active again.
		if (!GameUtils.isActived(context)) {
			GameUtils.active(context);
			new Thread(new Runnable() {
				@Override
				public void run() {
					int isSupport = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
					// Prepares a Looper so handlers created on this thread work; the loop ends once the
					// first-activation request has answered.
					Looper.prepare();
					// Without Play Services the gaid keeps its current value and the gaid listener
					// is not called, but the activation request is still sent.
					if (isSupport == ConnectionResult.SUCCESS) {
						SdkInfoConfig.gaid = DeviceUtil.getGaid(context);
						GameUtils.saveGaid(getmCtx());
						if (AstGamePlatform.getInstance().getGaidListener != null) {
							AstGamePlatform.getInstance().getGaidListener.success(SdkInfoConfig.gaid);
						}
					}
					FirstActiveHandler firstActiveHandler = new FirstActiveHandler(SdkInfoConfig.isDebugMode, new HttpCallBack() {
						@Override
						public void onSuccess(int arg0, String arg1, Object arg2) {
							// Either outcome quits this thread's loop, which lets run() return
							// from Looper.loop().
							Looper.myLooper().quit();
						}

						@Override
						public void onFailure(int arg0, String arg1, Object arg2) {
							Looper.myLooper().quit();
						}
					});
					firstActiveHandler.post();
					EventUtil.log("active", DeviceUtil.getIMEI(getmCtx()), SdkInfoConfig.gaid, Build.MODEL, Build.VERSION.SDK_INT);
					GameUtils.active(context);
					Looper.loop();
				}
			}).start();
		} else {
			// On an already-active device the gaid saved on an earlier run is used. A null value
			// starts a thread that fetches and saves one if Play Services reports SUCCESS.
			SdkInfoConfig.gaid = GameUtils.getGaid(getmCtx());
			if (SdkInfoConfig.gaid == null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						int isSupport = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
						if (isSupport == ConnectionResult.SUCCESS) {
							SdkInfoConfig.gaid = DeviceUtil.getGaid(context);
							GameUtils.saveGaid(getmCtx());
							Looper.prepare();
							if (AstGamePlatform.getInstance().getGaidListener != null) {
								AstGamePlatform.getInstance().getGaidListener.success(SdkInfoConfig.gaid);
							}
							// Runs what the listener queued on this thread, then ends the loop
							Looper.myLooper().quitSafely();
							Looper.loop();
						}
					}
				}).start();
			}
			// This runs without waiting for the thread, so the listener can receive null here and
			// then the fetched value later from the thread.
			if (AstGamePlatform.getInstance().getGaidListener != null) {
				AstGamePlatform.getInstance().getGaidListener.success(SdkInfoConfig.gaid);
			}
		}
		// Stored before startUnzipObb, which reads this field to report initSuccess.
		this.initCallbackListener = initCallbackListener;
		// With OBB enabled, startUnzipObb reports initSuccess instead, and it does so immediately
		// only if the file is recorded as unzipped. Without OBB, success is reported without
		// waiting for the worker threads.
		if(AstObbConfig.useObb){
		    startUnzipObb();
		}else if(initCallbackListener != null){
			initCallbackListener.initSuccess();
		}
		// Runs after the init result has been handed off on both the OBB and the non-OBB path.
		PayCheck.checkOrder(getmCtx());
		EventUtil.log("initSDK");
	}

	/***
	 * 登录
	 */
	public void login(Context context) {
		UserManager.getInstance().autoLogin(context);
	}

	/***
	 * 登出用
	 */
	public void logout(Context context) {
		// Logout is local: a message is shown, the stored user is cleared and the listener is
		// told. Nothing here contacts a server.
		Toast.makeText(context, getMsgFromXml("logout_success"), Toast.LENGTH_SHORT).show();
		setUserInfo(null);
		if (logoutCallbackListener != null) {
			logoutCallbackListener.logoutSuccess();
		}
	}

	/**
	 * 获取游戏侧的用户id，封装好的类，开发者可以直接调用
	 */
	public UserInfo getUserInfo() {
		return UserManager.userInfo;
	}

	public DsfInfo getBindInfo(String type) {
		// Returns the first DsfInfo whose type equals the given string, or null when no one is
		// logged in or nothing matches.
		if (UserManager.userInfo == null) {
			return null;
		}
		for (DsfInfo info : UserManager.userInfo.getDsfInfos()) {
			if (info.getType().equals(type)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 保存用户信息
	 */
	public void setUserInfo(UserInfo userInfo) {
		// null clears the session, after which pay, the bind calls and preReg show the login_first
		// toast. Otherwise the username is overwritten with the userId, so userId "123" gives
		// username "123".
		UserManager.userInfo = userInfo;
		if (userInfo != null) {
			UserManager.userInfo.setUsername(userInfo.getUserId());
		}
	}

	/**
	 * 支付
	 */
	public void pay(Activity context, Map<String, Object> param) {
		// A null or empty map returns silently, with no toast and no callback.
		if (param == null || param.size() == 0) {
			return;
		}

		if (AstGamePlatform.getInstance().getUserInfo() == null) {
			Toast.makeText(context, AstGamePlatform.getInstance().getMsgFromXml("login_first"), Toast.LENGTH_SHORT).show();
			return;
		}
		PayActivity.pay(param, context);

	}


	/***
	 * 绑定google
	 */
	public void bindGoogle(Context context, BindDsfListener bindDsfListener) {
		// The listener is stored before the login check, so it replaces any earlier one even when
		// the call returns early.
		setBindDsfListener(bindDsfListener);
		if (AstGamePlatform.getInstance().getUserInfo() == null) {
			Toast.makeText(context, AstGamePlatform.getInstance().getMsgFromXml("login_first"), Toast.LENGTH_SHORT).show();
			return;
		}
		UserManager.getInstance().bindGoogle(context);
	}

	/***
	 * 绑定facebook
	 */
	public void bindFacebook(Context context, BindDsfListener bindDsfListener) {
		setBindDsfListener(bindDsfListener);
		if (AstGamePlatform.getInstance().getUserInfo() == null) {
			Toast.makeText(context, AstGamePlatform.getInstance().getMsgFromXml("login_first"), Toast.LENGTH_SHORT).show();
			return;
		}
		UserManager.getInstance().bindFacebook(context);
	}

	public BindDsfListener getBindDsfListener() {
		return bindDsfListener;
	}

	public void setBindDsfListener(BindDsfListener bindDsfListener) {
		this.bindDsfListener = bindDsfListener;
	}

	/***
	 * 解除绑定Google
	 */
	public void unBindGoogle(Context context, BindDsfListener bindDsfListener) {
		if (AstGamePlatform.getInstance().getUserInfo() == null) {
			Toast.makeText(context, AstGamePlatform.getInstance().getMsgFromXml("login_first"), Toast.LENGTH_SHORT).show();
			return;
		}
		// The listener goes straight to UserManager and is not stored on this instance, unlike in
		// the bind calls.
		UserManager.getInstance().unBindDsf(context, "google", bindDsfListener);
	}

	/**
	 * 解除绑定Facebook
	 */
	public void unBindFacebook(Context context, BindDsfListener bindDsfListener) {
		if (AstGamePlatform.getInstance().getUserInfo() == null) {
			Toast.makeText(context, AstGamePlatform.getInstance().getMsgFromXml("login_first"), Toast.LENGTH_SHORT).show();
			return;
		}
		UserManager.getInstance().unBindDsf(context, "facebook", bindDsfListener);
	}

	/**
	 * 启动解压线程
	 */
	public void startUnzipObb() {
		// The remember_unziped_obb preferences, keyed by the OBB file path, record whether
		// unzipping already ran. A missing entry opens the unzip screen, otherwise initSuccess is
		// reported. mCtx must already be set by init.
		if(mCtx.getSharedPreferences("remember_unziped_obb", Context.MODE_PRIVATE).getString(UnzipThread.getObbFilePath(mCtx), null) == null){
			EventUtil.log("unzipObb", AstObbConfig.obbVersionCode , "toUnzip");
			ObbUnzipActivity.toUnzip(mCtx);
		}else{
			EventUtil.log("unzipObb", AstObbConfig.obbVersionCode ,"alreadyUnzip");
			if (initCallbackListener != null) {
				initCallbackListener.initSuccess();
			}
		}
	}

	/***
	 * GOOGLE登录
	 */
	public void googleLogin(Context context) {
		UserManager.getInstance().googleLogin(context);
	}

	/***
	 * FACEBOOK登录
	 */
	public void facebookLogin(Context context) {
		UserManager.getInstance().facebookLogin(context);
	}

	/***
	 * 新账号登录
	 */
	public void newAccount(Context context) {
		UserManager.getInstance().newAccount(context);
	}


	public void setLoginCallbackListener(LoginCallbackListener loginCallbackListener) {
		this.loginCallbackListener = loginCallbackListener;
	}

	public LoginCallbackListener getLoginCallbackListener() {
		return loginCallbackListener;
	}

	public LogoutCallbackListener getLogoutCallbackListener() {
		return logoutCallbackListener;
	}

	public void setLogoutCallbackListener(LogoutCallbackListener logoutCallbackListener) {
		this.logoutCallbackListener = logoutCallbackListener;
	}

	public PayCallbackListener getPayCallbackListener() {
		return payCallbackListener;
	}

	public void setPayCallbackListener(PayCallbackListener payCallbackListener) {
		this.payCallbackListener = payCallbackListener;
	}

	public GetGaidListener getGetGaidListener() {
		return getGaidListener;
	}

	public void setGetGaidListener(GetGaidListener getGaidListener) {
		this.getGaidListener = getGaidListener;
	}

	public String getSource() {
		return SdkInfoConfig.source;
	}

	public String getSubSource() {
		return SdkInfoConfig.subSource;
	}

	public int getGameId() {
		return SdkInfoConfig.gameId;
	}

	public Context getmCtx() {
		return mCtx;
	}

	public void setAppsflyerId(String appsflyer_id) {
		SdkInfoConfig.appsflyer_id = appsflyer_id;
	}

	public void getGoodsPrice(ArrayList<String> goods){
		GoodsManage.getInstance().getGoodsInfo(goods);
	}

	public GoodsInfoListener getGoodsInfoListener() {
		return goodsInfoListener;
	}

	public void setGoodsInfoListener(GoodsInfoListener goodsInfoListener) {
		this.goodsInfoListener = goodsInfoListener;
	}

	private String getMsgFromXml(String name){
		// Looks up a string resource by name through BaseActivity using mCtx, so these messages
		// depend on init having run.
		return BaseActivity.getStringByName(mCtx, name);
	}

	public InitCallbackListener getInitCallbackListener() {
		return initCallbackListener;
	}

	/**
	 * Call this before init, because toInit reads AstObbConfig.useObb to choose between unzipping
	 * and reporting success at once.
	 */
	public void setObbConfig(boolean config_useObb,String config_appKey,int config_obbVersion,boolean useUnzip){
	       AstObbConfig.useObb = config_useObb;
	       AstObbConfig.appPublicKey = config_appKey;
	       AstObbConfig.obbVersionCode = config_obbVersion;
		   AstObbConfig.useUnzip = useUnzip;
	}

	public void preReg(final Context context, final Map<String, Object> order) {
		// Same gates as pay: an empty order is dropped silently, and a missing user gets the
		// login_first toast.
		if (order == null || order.size() == 0) {
			return;
		}
		if (AstGamePlatform.getInstance().getUserInfo() == null) {
			Toast.makeText(context, AstGamePlatform.getInstance().getMsgFromXml("login_first"), Toast.LENGTH_SHORT).show();
			return;
		}
		PreRegisterCheck.check(context, order);
	}
}

/*
 * Keeps login history and a remembered account in SharedPreferences, along with an activation flag
 * and the GAID. History is one string under file and key login_account_info: records of
 * type:userid:username:password:token joined by ';', newest first and at most six, with type 0
 * records treated as guest accounts. Every history method reads the string, parses it with
 * getAccounts, filters the list and writes it back whole. The remembered account is a single
 * record under the same key in the file login_remember_account_info, and each removal there clears
 * that whole file.
 */
package com.brarorio.ast.hwsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.pojo.GameAccount;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GameUtils {

	private final static String TAG = "GameUtils";

	/**
	 * Builds one history record. Only the password is URL-encoded, so a ':' or ';' in it cannot
	 * break the separators; a null username or password becomes empty, and a null userid or token
	 * becomes the text null.
	 */
	public static String getAccountInfo(int type, String userid, String username, String password, String token){
		// type:userid:username:encodePass:token
		if(username == null){
			username = "";
		}
		if(password == null){
			password = "";
		}
		try {
			password = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the platform, so this branch is not expected to run; if
			// it did, the raw password would be kept.
			e.printStackTrace();
		}
		return type + ":" + userid + ":" + username + ":" + password + ":" + token;
	}

	public static List<GameAccount> getHistoryUserList(Context context) {
		SharedPreferences settings = context.getSharedPreferences("login_account_info", Context.MODE_PRIVATE);
		// A missing key gives an empty string, which getAccounts turns into an empty list.
		String saveInfo = settings.getString("login_account_info", "");
		return getAccounts(saveInfo,true);
	}

	private static List<GameAccount> getAccounts(String accountStr, boolean isShowTourist) {
		List<GameAccount> list = new ArrayList<GameAccount>();
		if(accountStr==null||"".equalsIgnoreCase(accountStr)){
			return list;
		}
		String[] accountArray = accountStr.split(";");
		for (String account : accountArray) {
			// String.split drops trailing empty fields, so a record with an empty token, such as
			// 1:42:bob:pw:, yields four parts and is skipped like any other malformed record.
			String[] split = account.split(":");
			if(split.length!=5){
				continue;
			}
			GameAccount gameAccount = new GameAccount();
			// A non-numeric type field throws NumberFormatException, which ends the whole parse.
			gameAccount.setType(Integer.valueOf(split[0]));
			gameAccount.setUserId(split[1]);
			gameAccount.setUsername(split[2]);
			gameAccount.setPassword(split[3]);
			gameAccount.setToken(split[4]);
			// 如果为true则全部显示，如果为false则不显示游客
			if (isShowTourist) {
				list.add(gameAccount);
			} else {
				// 判断账号类型如果是游客帐号不显示
				if (gameAccount.getType() != 0) {
					list.add(gameAccount);
				}
			}
		}
		return list;
	}

	/**
	 * 保存账户信息
	 * @param context
	 * @param userAccount
	 */
	@SuppressLint("CommitPrefEdits")
	public static void saveAccountInfo(Context context, GameAccount userAccount) {
		if(context==null){
			return 	;	
		}
		if(userAccount==null){
			return;
		}
		SharedPreferences settings = context.getSharedPreferences("login_account_info", Context.MODE_PRIVATE);
		String saveInfo = settings.getString("login_account_info", "");
		// The new record is placed in front of the stored string, so it comes first and survives
		// de-duplication and the six-record cap.
		String accountInfo = getAccountInfo(userAccount.getType(), userAccount.getUserId(), userAccount.getUsername(), userAccount.getPassword(), userAccount.getToken()) + ";" + saveInfo;
		List<GameAccount> list = new ArrayList<GameAccount>();
		List<GameAccount> accounts = getAccounts(accountInfo,true);
		boolean isHaveTourist = false;
		for(GameAccount account : accounts){
			// Only the first type 0 record is kept, and that is the newest guest because newer
			// records come first.
			if(account.getType()==0){
				if(isHaveTourist){
					continue;
				}
				isHaveTourist=true;
			}
			// contains relies on GameAccount equality, so the earlier, newer copy of an account
			// wins.
			if (!list.contains(account)) {
				list.add(account);
			}
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0;i < list.size() && i < 6;i++) {
			// Records are written with GameAccount.toString and read back by getAccounts, which
			// accepts only five colon-separated fields.
			sb.append(list.get(i).toString()).append(";");
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("login_account_info", sb.toString());
		// commit writes synchronously and returns whether it succeeded; the other writers here use
		// apply, which writes in the background.
		boolean commit = editor.commit();
		LogUtils.i(TAG, "save Account Info:" + sb.toString() + commit);
	}

	/**
	 * 移除账户
	 * @param context
	 * @param userName
	 */
	public static void removeByUsername(Context context,  String userName){
		if(context==null){
			return;
		}
		SharedPreferences settings = context.getSharedPreferences("login_account_info", Context.MODE_PRIVATE);
		String saveInfo = settings.getString("login_account_info", "");
		List<GameAccount> list = new ArrayList<GameAccount>();
		List<GameAccount> accounts = getAccounts(saveInfo,true);
		for(GameAccount account : accounts){
			if(!list.contains(account)){
				// A null userName removes nothing but still de-duplicates and trims the list; the
				// name 游客 removes records with that username and also every type 0 record.
				if(userName==null||!userName.equals(account.getUsername())){
					if("游客".equals(userName)){
						if (account.getType() !=0) {
							list.add(account);
						}
					}else{
						list.add(account);
					}
				}
			}
		}
		StringBuffer sb = new StringBuffer();
		// i != 6 stops after six records just as i < 6 would, since i starts at 0.
		for (int i = 0;i < list.size() && i !=6;i++) {
			sb.append(list.get(i)).append(";");
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("login_account_info", sb.toString());
		editor.apply();
	}
	/**
	 * 移除游客账号
	 * @param context
	 */
	public static void removeGuest(Context context){
		if(context==null){
			return;
		}
		SharedPreferences settings = context.getSharedPreferences("login_account_info", Context.MODE_PRIVATE);
		String saveInfo = settings.getString("login_account_info", "");
		List<GameAccount> list = new ArrayList<GameAccount>();
		List<GameAccount> accounts = getAccounts(saveInfo,true);
		for(GameAccount account : accounts){
			if(!list.contains(account)){
				// Drops any record that is type 0 or carries the username 游客.
				if(!"游客".equals(account.getUsername())&&account.getType()!= 0){
					list.add(account);
				}
			}
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0;i < list.size() && i !=6;i++) {
			sb.append(list.get(i)).append(";");
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("login_account_info", sb.toString());
		editor.apply();
	}
	
	/**
	 * 判断默认账号是否被删除如果删除则清除默认账号信息
	 * @param context
	 * @param username
	 */
	public static void removeRememberAccount(Context context, String username) {
		SharedPreferences sp = context.getSharedPreferences("login_remember_account_info", Context.MODE_PRIVATE);
		String saveInfo = sp.getString("login_account_info", "");
		if(StringUtil.isEmpty(saveInfo)){
			return; 
		}
		// The remembered record uses the same colon layout, so split[2] is the username; fewer
		// than three parts means there is no username to compare.
		String[] split = saveInfo.split(":");
		if(username==null||split.length<=2){
			return;
		}
		if(username.equals(split[2])){
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.apply();
		}
	}
	
	public static void removeRememberGuest(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login_remember_account_info", Context.MODE_PRIVATE);
		String saveInfo = sp.getString("login_account_info", "");
		if(StringUtil.isEmpty(saveInfo)){
			return;
		}
		String[] split = saveInfo.split(":");
		if(split.length<=1){
			return;
		}
		// Field 0 is the account type, and a type 0 remembered account is cleared.
		if(split[0].equals("0")){
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.apply();
		}
	}

	/**
	 * 获取默认账号
	 * @param context
	 * @return
	 */
	public static GameAccount loadRememberAccount(Context context) {
		SharedPreferences settings = context.getSharedPreferences("login_remember_account_info", Context.MODE_PRIVATE);
		String userInfo = settings.getString("login_account_info", null);
		// Returns null only when nothing is stored; a stored value without exactly five fields
		// yields an empty GameAccount instead.
		if(userInfo==null||"".equals(userInfo)){
			return null;
		}else{
			GameAccount gameAccount = new GameAccount();
			String[] split = userInfo.split(":");
			//type:userid:username:password:token
			if(split.length==5){
				gameAccount.setType(Integer.valueOf(split[0]));
				gameAccount.setUserId(split[1]);
				gameAccount.setUsername(split[2]);
				gameAccount.setPassword(split[3]);
				gameAccount.setToken(split[4]);
			}
			return gameAccount;
		}
	}
	/**
	 * 保存默认账号
	 * @param context
	 * @param userAccount
	 * 
	 */
	public static void saveRememberAccount(Context context, GameAccount userAccount) {
		SharedPreferences sp = context.getSharedPreferences("login_remember_account_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Overwrites any earlier remembered account; userAccount must be non-null.
		editor.putString("login_account_info", userAccount.toString());
		editor.apply();
	}
	
	/**
	 * 移除默认账号
	 * @param context
	 */
	public static void removeRememberAccount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login_remember_account_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * 上报过激活标识
	 * @param context
	 * @return
	 */
	public static boolean isActived(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("sdk_active",Context.MODE_PRIVATE);
		String sdk_active_info = sharedPreferences.getString("sdk_has_active", null);
		// Any non-empty stored value counts as activated, not only the value written by active.
		if(sdk_active_info!=null&&!"".equals(sdk_active_info)){
			return true;
		}
		return false;
	}

	/**
	 * 激活存储
	 * @param context
	 */
	public static void active(Context context){
		LogUtils.i(TAG,"广告激活标识保存");
		SharedPreferences sharedPreferences = context.getSharedPreferences("sdk_active", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("sdk_has_active","actived");
		editor.apply();
	 }

	/**
	 * 保存gaid
	 * @param context
	 */
	public static void saveGaid(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("sdk_gaid", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stores the current SdkInfoConfig.gaid; getGaid returns null until this has run once.
		editor.putString("sdk_gaid",SdkInfoConfig.gaid);
		editor.apply();
	}

	/**
	 * 获取gaid
	 * @param context
	 */
	public static String getGaid(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("sdk_gaid", Context.MODE_PRIVATE);
		String gaid = sharedPreferences.getString("sdk_gaid", null);
		return gaid;
	}
}

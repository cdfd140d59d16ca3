/*
 * Validates phone numbers, passwords, usernames and Chinese text against patterns held in
 * RegularExpressionConfig.
 */
package com.brarorio.ast.hwsdk.util;

import com.brarorio.ast.hwsdk.config.RegularExpressionConfig;

public class FormatUtil {


	/**
	 * 判断是否是手机号
	 * @param mobiles 手机号
	 * @return
	 */
	public static boolean checkMobileNumber(String mobiles) {
		// There is no null check, so null input throws NullPointerException; String.matches needs
		// the whole string to fit the pattern.
		return mobiles.matches(RegularExpressionConfig.mobile_expression);
	}

	/**
	 * 判断密码格式是否正确
	 * @param password
	 * @return
	 */
	public static boolean checkPassword(String password) {
		// Null and empty passwords are rejected before any matching.
		if(password!=null&&!"".equals(password)){
			if(password.matches(RegularExpressionConfig.password_expression)){
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断用户名格式是否正确
	 * @param username
	 * @return
	 */
	public static boolean checkUsername(String username) {
		if(StringUtil.isEmpty(username)){
			return false;
		}
		if(username.matches(RegularExpressionConfig.username_expression)){
			return true;
		}
		return false;
	}

	/**
	 * 判断是否包含中文
	 * @param checktxt
	 * @return
	 */
	public static boolean isContainChinaese(String checktxt) {
		if(StringUtil.isEmpty(checktxt)){
			return false;
		}
		// matches tests the whole string, so whether mixed text passes depends on the pattern
		// allowing non-Chinese characters.
		if(checktxt.matches(RegularExpressionConfig.chinest_expression)){
			return true;
		}
		return false;
	}
}

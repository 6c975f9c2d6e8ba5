/*
 * Mobile number check and app version lookups. getInstance returns a new object on every call,
 * holding the context for the versionCode query. The static getVersion(Context) needs no instance
 * and returns "" when the package cannot be found. The instance getVersion throws
 * NameNotFoundException to its caller instead.
 */
package com.belvedex.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 手机号校验与应用版本信息
 */
public class PhoneUtils {
	private Context context;

	private PhoneUtils(Context context) {
		this.context = context;
	}

	public static PhoneUtils getInstance(Context context) {
		return new PhoneUtils(context);
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean isMobile(String mobile) {
		// The whole string must match: "13800000001" passes, while "23800000001" and any 10- or
		// 12-digit string fail.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/**
	 * 应用的 versionCode
	 */
	public int getVersion() throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	/**
	 * 应用的 versionName
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}
}

/*
 * Converts dp to pixels using the screen density, which is read once in the constructor. The two
 * static methods check phone and year input with regexes that must match the whole string.
 */
package com.belvedex.utils;

import android.content.Context;

/**
 * 尺寸换算与输入格式校验
 */
public class DensityUtil {
	private float scale;

	public DensityUtil(Context context) {
		scale = context.getResources().getDisplayMetrics().density;
	}

	public int dip2px(float dpValue) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 3
		// dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 电话号码：6~16 位数字
	 */
	public static boolean isMobile(String phone) {
		// "123456" passes; "1380abc" and a 17-digit string fail.
		return phone != null && phone.matches("\\d{6,16}");
	}

	/**
	 * 出生年份：四位数字
	 */
	public static boolean isYEAR(String year) {
		return year != null && year.matches("\\d{4}");
	}
}

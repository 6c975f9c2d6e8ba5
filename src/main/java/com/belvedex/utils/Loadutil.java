package com.belvedex.utils;

import android.content.Context;

public class Loadutil {
	/**
	 * Each call builds a new DensityUtil, reading the density again.
	 */
	public static int dip2px(Context context, float dpValue) {
		return new DensityUtil(context).dip2px(dpValue);
	}
}

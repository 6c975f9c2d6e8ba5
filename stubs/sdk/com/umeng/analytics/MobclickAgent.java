// Stand-in for the Umeng analytics SDK (an outside statistics service, not rebuilt here): does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}

/*
 * Splash screen that waits 2000 ms, then opens CenterActivity if the guide preference says the
 * guide was seen, or BeginActivity otherwise, and then finishes itself.
 */
package com.belvedex.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.example.healthcheck.R;

/**
 * 启动页：第一次运行进入引导页，之后直接进入主页
 */
public class WelcomeActivity extends Activity {
	/**
	 * Created during activity construction on the main thread, so the delayed Runnable also runs
	 * on the main thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requestWindowFeature throws once content has been
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 引导页看完后 BeginActivity 保存 flag=true
				boolean guided = "true".equals(getSharedPreferences("guide", MODE_PRIVATE).getString("flag", ""));
				startActivity(new Intent(WelcomeActivity.this, guided ? CenterActivity.class : BeginActivity.class));
				// Finishing removes the splash screen from the back stack, so Back on the next
				// screen does not return here.
				finish();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 启动页已关闭（如按了返回键）就不再跳转
		handler.removeCallbacksAndMessages(null);
	}
}

/*
 * Shows a static introduction layout with one back button, and reports the screen's pause and
 * resume to Umeng analytics.
 */
package com.belvedex.control;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.healthcheck.R;
import com.umeng.analytics.MobclickAgent;

public class PopFunctionIntroduction extends Activity
{
	private Button go_back_first;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_function_introduction);
		go_back_first=(Button) findViewById(R.id.go_back_first);
		go_back_first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onBackPressed finishes the activity. Calling overridePendingTransition right
				// after it swaps the default exit animation for the tran_pre_in/tran_pre_out pair.
				onBackPressed();
				overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			}
		});
	}
	@Override
	protected void onPause(){
		super.onPause();
		// MobclickAgent.onPause and onResume are called in pairs from the matching lifecycle
		// methods, which Umeng uses to time the page.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

/*
 * Shows a static contact page whose back button returns to the previous screen with custom slide
 * animations, reporting pause and resume to Umeng analytics.
 */
package com.belvedex.control;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.example.healthcheck.R;
import com.umeng.analytics.MobclickAgent;

public class PopContactUs extends Activity{
	private Button go_back_first;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_contact_us);
		go_back_first = (Button) findViewById(R.id.go_back_first);
		go_back_first.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
		    	// Called right after onBackPressed so these animations replace the default exit
		    	// transition.
		    	overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
				
			}
		});
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

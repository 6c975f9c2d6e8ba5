/*
 * Static company information screen: it shows the address line as HTML, with the label in a
 * colored font, and its back button acts like the system back key. Pause and resume are reported
 * to the analytics agent so time spent on the screen is recorded.
 */
package com.belvedex.control;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.example.healthcheck.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 公司简介页面
 */
public class CompanyDescriptionActivity extends Activity{

	private Button go_back_first;
	private TextView adress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.companydescription);
		try {
			
			adress = (TextView) findViewById(R.id.adress);
			adress.setText(Html.fromHtml("<font  color=#779302>公司地址：</font>示例市示例区示范路1号 样例公司办公楼 "));
			go_back_first = (Button) findViewById(R.id.go_back_first);
			go_back_first.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Finishes this screen the same way the hardware back key would, returning to
					// the caller.
					onBackPressed();
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call below so the analytics session for this screen opens and
		// closes.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

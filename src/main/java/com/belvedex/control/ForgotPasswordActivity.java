/*
 * Resets a forgotten password in two steps. One button requests a verification code for the
 * entered phone number, and another sends the phone, code and new password. Each request runs on
 * its own background thread, parses the JSON reply into Result with Gson, and posts a Message to
 * handler, whose what code selects the UI reaction on the main thread. The loading GIF is shown
 * before each request and hidden by every handler branch. A successful reset writes the returned
 * account data into the "userer" preferences and closes the screen.
 */
package com.belvedex.control;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.ant.liao.GifView.GifImageType;
import com.example.healthcheck.R;
import com.google.gson.Gson;
import com.belvedex.entity.Result;
import com.belvedex.entity.Url;
import com.belvedex.utils.ApiClient;
import com.belvedex.utils.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 忘记密码
 */
public class ForgotPasswordActivity extends Activity implements View.OnClickListener {
	private Button next_button, back_fst, ensure;
	private GifView gf2;
	/**
	 * These are the message codes shared by the worker threads and handler. A null reply, a null
	 * parse result or any exception is posted as ERROR.
	 */
	private static int FINDSUCCESS=100, ERROR=101, CODESUCCESS=102;
	private EditText mobile, password, code, password2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);

		initView();

	}

	private void initView() {

		back_fst = (Button) this.findViewById(R.id.back_fst);
		back_fst.setOnClickListener(this);
		next_button = (Button) this.findViewById(R.id.next_button);
		
		mobile = (EditText)this.findViewById(R.id.mobile);
		

		next_button.setOnClickListener(this);

		code = (EditText)this.findViewById(R.id.code);
		password = (EditText) this.findViewById(R.id.password);
		password2 = (EditText) this.findViewById(R.id.password2);
		
		
		ensure = (Button)this.findViewById(R.id.ensure);
		ensure.setOnClickListener(this);
		
		gf2 = (GifView) this.findViewById(R.id.gif2);
		gf2.setGifImageType(GifImageType.COVER);
		gf2.setGifImage(R.drawable.loading);
	}
	
	/**
	 * For both success codes, status "0" means the server accepted the request. Any other status
	 * shows the server's description instead.
	 */
	private Handler handler = new Handler() {		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
			if(msg.what == ERROR){
				gf2.setVisibility(View.GONE);
				Toast.makeText(ForgotPasswordActivity.this, "服务器忙请稍后再试",Toast.LENGTH_SHORT)
				.show();
			}else if (msg.what == FINDSUCCESS) {
					gf2.setVisibility(View.GONE);
					Result entry = (Result) msg.obj;
					if (entry.getStatus().equals("0")) {
						
						SharedPreferences settings = getSharedPreferences("userer", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						// The returned account is saved under the same "userer" keys from which
						// FamilyDetials reads userId. Gender, birth year and mobile fall back to
						// false, 1970 and "" when absent, and the two codes are only written when
						// present.
						editor.putLong("userId", entry.getData().getUserId());
						if(entry.getData().getCustomerCode()!=null){
							editor.putString("customcode", entry.getData().getCustomerCode());
						}
						if(entry.getData().getManagerCode()!=null){
							editor.putString("managerCode", entry.getData().getManagerCode());
						}
						editor.putString("username", entry.getData().getUsername());
						editor.putString("name", entry.getData().getRealName());
						editor.putBoolean("sex", 
								entry.getData().getGender()!=null?entry.getData().getGender():false);
						editor.putInt("age", 
								entry.getData().getBirthYear()!=null?entry.getData().getBirthYear():1970);
						editor.putString("phonenumber", 
								entry.getData().getMobile()!=null?entry.getData().getMobile():"");
						editor.commit();
						Toast.makeText(ForgotPasswordActivity.this, "亲，密码找回成功！",
								3).show();
						finish();
					} else {							
						Toast.makeText(ForgotPasswordActivity.this, entry.getDescription(),
								Toast.LENGTH_LONG).show();
					}					
				}else if (msg.what == CODESUCCESS) {
					gf2.setVisibility(View.GONE);
					Result entry = (Result) msg.obj;
					if (entry.getStatus().equals("0")) {
						
						Toast.makeText(ForgotPasswordActivity.this, "发送成功！", Toast.LENGTH_LONG).show();
					} else {							
						Toast.makeText(ForgotPasswordActivity.this, entry.getDescription(),
								Toast.LENGTH_LONG).show();
					}					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 发送数据验证码
	 */
	private void sendCodeRequest(final String phone) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					
					// The phone number is appended to the query string as typed, after trimming.
					String url =  Url.HQYZM
							+ "mobile=" +phone+ "&func=findpwd";
					String result = ApiClient.Get(url);
					if(result!=null){
						Gson gson = new Gson();
						Result relt = gson.fromJson(result, Result.class);
						if(relt!=null){
							msg.what = CODESUCCESS;
							msg.obj = relt;
						}else{
							msg.what = ERROR;
						}	
					}else{
						msg.what = ERROR;
					}				
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Failures still post ERROR so the handler hides the loading GIF and shows the
					// busy message.
					msg.what = ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}				
			}
		}).start();
	}
	/**
	 * 忘记密码数据发送
	 */
	private void sendForgetRequest(final String mobile , final String code 
			,final String password) {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("mobile", mobile));
					params.add(new BasicNameValuePair("code", code));
					params.add(new BasicNameValuePair("password", password));
					String result = ApiClient.Post(Url.ZHMM, params);
					if(result!=null){
						Gson gson = new Gson();
						Result relt = gson.fromJson(result, Result.class);
						if(relt!=null){
							msg.what = FINDSUCCESS;
							msg.obj = relt;
						}else{
							msg.what = ERROR;
						}	
					}else{
						msg.what = ERROR;
					}
					
					handler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
				
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_button:
			String mobileText = mobile.getText().toString().trim();
			String codeText = code.getText().toString().trim();
			String passwordText = password.getText().toString().trim();
			String password2Text = password2.getText().toString().trim();
			
			// Checks run in this order: no field may be empty, both passwords must match, and the
			// length must be 6 to 16 inclusive. For example, 5 characters are rejected and 16 are
			// accepted.
			if (mobileText.equals("")||codeText.equals("")||passwordText.equals("") ||password2Text.equals("")) {
				Toast.makeText(ForgotPasswordActivity.this, "内容不能为空！",
						Toast.LENGTH_SHORT).show();
			}else if(!passwordText.equals(password2Text)){
				Toast.makeText(ForgotPasswordActivity.this, "两次密码不一致！",
						Toast.LENGTH_SHORT).show();
			} else {
				//密码的长度为6-16位
			if(passwordText.length()<=16&&passwordText.length()>=6){				
				gf2.setVisibility(View.VISIBLE);
				sendForgetRequest(mobileText,codeText,passwordText);
			}else{
				Toast.makeText(this, "密码长度不在6~16之间！", Toast.LENGTH_SHORT).show();
			}				
			}
			break;		
		case R.id.ensure:
			// Only the code request checks the number with DensityUtil.isMobile; the reset request
			// sends the mobile field without a format check.
			if(DensityUtil.isMobile(this.mobile.getText().toString().trim())){
				gf2.setVisibility(View.VISIBLE);	
				sendCodeRequest(this.mobile.getText().toString().trim());
			}else{
				Toast.makeText(this, "电话号码格式不正确！", Toast.LENGTH_SHORT).show();
			}
			break;			
		case R.id.back_fst:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

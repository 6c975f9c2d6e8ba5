/*
 * Signs a user in. onStart fills the account field from the "userer" preferences. The login button
 * reads both fields and, when neither is empty, shows the loading GIF and posts them to the login
 * URL from a background thread. That thread parses the reply into a Result and passes it, or an
 * error code, to handler on the main thread. On status "0" handler writes the profile into the
 * "userer" and "userinfo" preferences and closes the screen; otherwise it shows the server's
 * description.
 */
package com.belvedex.control;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.example.healthcheck.R;
import com.google.gson.Gson;
import com.belvedex.entity.Result;
import com.belvedex.entity.Url;
import com.belvedex.utils.ApiClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 个人，会员登陆
public class LoginActivity extends Activity implements View.OnClickListener {

	private TextView vip_register,againfind_pass;
	private Button person_login_butt,go_back_first;
	private GifView gf2;
	private boolean is2Callback = false;
	private String vip_person_num_str,vip_person_pass_str,name,password;
	EditText person_num,person_pass;
	/**
	 * Holds the most recently created instance so other code can reach it; onDestroy clears it
	 * only while it still points at that instance.
	 */
	public static LoginActivity loginactivity;
	/**
	 * These are the msg.what codes the login thread sends to handler.
	 */
	private static int SUCCESS=110,ERROR=111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginactivity);
		loginactivity = this;
		// Keeps the keyboard hidden when the screen opens and resizes the layout when the keyboard
		// appears.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initview();
	}
	@Override
	protected void onStart() {
		super.onStart();
		 // This is the same file handler fills after a successful login, so a saved username is
		 // shown on later visits; an empty saved value leaves the field as it is.
		 SharedPreferences settings = getSharedPreferences("userer",MODE_PRIVATE);
         if(settings != null){
          String str = settings.getString("username", "");
          if(!str.equals("")){
                person_num.setText(str);          
          }
       }
	}
	// 初始化控件
	private void initview() {
		person_num = (EditText) findViewById(R.id.vip_login_person_num);
		person_pass = (EditText) findViewById(R.id.vip_login_person_pass);
		againfind_pass = (TextView) findViewById(R.id.vip_againfind_pass);
		vip_register = (TextView) findViewById(R.id.vip_register);
		person_login_butt = (Button) findViewById(R.id.person_login_butt);
		go_back_first = (Button) findViewById(R.id.go_back_first);
		vip_register.setOnClickListener(this);
		person_login_butt.setOnClickListener(this);
		go_back_first.setOnClickListener(this);
		againfind_pass.setOnClickListener(this);
		gf2 = (GifView) findViewById(R.id.gif2);
		// The GIF is made visible when a login request starts, and handler sets it to GONE on
		// either reply.
		gf2.setGifImageType(GifView.GifImageType.COVER);
		gf2.setGifImage(R.drawable.loading);
		
	}

	private void initdata() {
		// Both field values are read at click time and handed to the thread as final parameters.
		vip_person_num_str = person_num.getText().toString();
		vip_person_pass_str = person_pass.getText().toString();
	}

	@Override
	public void onClick(View v) {
		try {
			switch(v.getId())
			{
			case R.id.go_back_first:
				// Back opens CenterActivity and finishes this screen, while register and
				// forgot-password open on top of it, so Back from them returns here.
				Intent reintent = new Intent(this, CenterActivity.class);
				startActivity(reintent);
				finish();
				break;
			case R.id.vip_register:
				Intent regiintent = new Intent(this, RegisterActivity.class);
				startActivity(regiintent);
				break;
			case R.id.vip_againfind_pass:
				Intent findpass = new Intent(this,ForgotPasswordActivity.class);
				startActivity(findpass);
				break;
			case R.id.person_login_butt:
				initdata();
				// Only empty strings are rejected; a field holding only spaces passes and is sent
				// as typed.
				if (vip_person_num_str.equals("") || vip_person_pass_str.equals("")) {
					Toast.makeText(LoginActivity.this, "用户名密码为空", Toast.LENGTH_SHORT).show();
				}
				else {
					gf2.setVisibility(View.VISIBLE);
					sendLogInRequest(vip_person_num_str, vip_person_pass_str);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendLogInRequest(final String username,
			final String password) {
		// The network call runs off the main thread, and each outcome (reply, no reply,
		// unparseable reply or exception) ends in one message to handler, which hides the GIF.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("username",username));
					params.add(new BasicNameValuePair("password", password));
					String json = ApiClient.Post(Url.LOGIN, params);
					if (json != null) {
						// Gson returns null for an empty body, and that case counts as ERROR, the
						// same as a null reply.
						Result relt = new Gson().fromJson(json,Result.class);
						if (relt != null) {
							msg.what = SUCCESS;
							msg.obj = relt;
						}else{
							msg.what = ERROR;
						}
					}else{
						msg.what = ERROR;
					}
					// msg.obj carries the Result only when the code is SUCCESS.
					handler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Created with the activity on the main thread, so handleMessage may change views and show
	 * toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			   super.handleMessage(msg); 
			try {
				if (msg.what == ERROR) {
					gf2.setVisibility(View.GONE);
					Toast.makeText(LoginActivity.this,"服务器忙请稍后再试",Toast.LENGTH_SHORT).show();
				}else if (msg.what == SUCCESS) {
					gf2.setVisibility(View.GONE);
					Result entry = (Result) msg.obj;
					// Status "0" is treated as success; any other status only shows the server's
					// getDescription text and keeps the screen open.
					if (entry.getStatus().equals("0")) {
						SharedPreferences settings =getSharedPreferences("userer", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putLong("userId", entry.getData().getUserId());
						// A null code is stored as "" so readers of "userer" always get a string.
						if (entry.getData().getCustomerCode() != null) {
							editor.putString("customcode",entry.getData().getCustomerCode());
						}else{
							editor.putString("customcode", "");
						}
						if (entry.getData().getManagerCode() != null) {
							editor.putString("managerCode",entry.getData().getManagerCode());
						}else{
							editor.putString("managerCode", "");
						}
						editor.putString("username", entry.getData().getUsername());
						editor.putString("name", entry.getData().getRealName());
						// Missing values get defaults: gender becomes false, birth year 1970 and
						// mobile "". For example, a null getBirthYear leads to putInt("age",
						// 1970).
						editor.putBoolean("sex", entry.getData().getGender() != null ? entry.getData().getGender() : false);
						editor.putInt("age", entry.getData().getBirthYear() != null ? entry.getData().getBirthYear() : 1970);
						editor.putString("phonenumber", entry.getData().getMobile() != null ? entry.getData().getMobile() : "");
						editor.commit();
						// "userinfo" keeps text forms of the same data: a true gender becomes "男",
						// while false or null becomes "女", and a birth year of 1985 is stored as
						// the string "1985".
						SharedPreferences sett =getSharedPreferences("userinfo", MODE_PRIVATE);
						SharedPreferences.Editor edi = sett.edit();
						edi.putString("name", entry.getData().getRealName());
						if (entry.getData().getGender() != null && entry.getData().getGender() == true) {
							edi.putString("sex","男");
						}else {
							edi.putString("sex","女");
						}
						if (entry.getData().getBirthYear() != null) {
							edi.putString("age", entry.getData().getBirthYear()+"");
						}else {
							edi.putString("age","1970");
						}
						edi.putString("phonenumber", entry.getData().getMobile() != null ? entry.getData().getMobile() : "");
						edi.commit();
						Toast.makeText(LoginActivity.this, "登录成功！",Toast.LENGTH_LONG).show();
						// Finishing returns the user to whichever screen opened the login.
						finish();
					}else{
						Toast.makeText(LoginActivity.this, entry.getDescription(),Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				// Exceptions here are only printed, and the GIF is already hidden before any of
				// the parsing above runs.
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the analytics agent as a pair.
		MobclickAgent.onPause(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This clears the static only if no newer instance has replaced it.
		if (loginactivity == this) {
			loginactivity = null;
		}
	}
}

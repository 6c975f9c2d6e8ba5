/*
 * Runs the second registration step: it collects account and personal details, requests a
 * verification code for the phone number, and submits the registration together with the manager
 * code passed in from RegisterActivity. Both requests run on worker threads that post a message to
 * handler: CODESUCCESS for the code request, SUCCESS for registration and ERROR for any failure.
 * After a successful registration, handler stores the returned user data in the "userer"
 * preferences and then closes both this screen and RegisterActivity. The radio group and spinner
 * listeners keep gender and birth year in fields that are read at submit time.
 */
package com.belvedex.control;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.ant.liao.GifView.GifImageType;
import com.example.healthcheck.R;
import com.google.gson.Gson;
import com.belvedex.db.Dbhelper;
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
 * 这是注册的activity
 */
public class RegisterNextActivity extends Activity implements OnClickListener {
	// 个人信息
	private EditText user_name_text;
	private EditText password_text;
	private EditText password_textrpt;
	private RadioButton radio_btn_man;
	private RadioButton radio_btn_woman;
	private Spinner birthspin;
	private EditText family_name_text;
	private EditText family_phone_text;
	private Button huoquyan;
	private EditText code_text;
	private Button gohome;
	private Button button_next;
	private RadioGroup family_radiogroup;
	protected String name;
	protected String phone;
	private String password;
	private String passwordrpt;
	private String username;
	private String code;
	/**
	 * Set to "女" in initview and switched by the radio group; registration sends the string form
	 * of sextext.equals("男"), so "true" or "false".
	 */
	private String sextext;
	/**
	 * Sent as the birth year until onItemSelected replaces it with the selected item's text.
	 */
	private String birthtext = "1970";
	private Dbhelper helper;
	private GifView gf2;
	/**
	 * Filled in onCreate from the "managercode" extra and sent with the registration.
	 */
	private String managecode = null;
	/**
	 * Codes for handler messages; the values differ from RegisterActivity's constants, but each
	 * activity has its own handler.
	 */
	private static int ERROR = 100;
	private static int SUCCESS = 101;
	private static int CODESUCCESS = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_person_info);
		Intent intent = getIntent();
		// Precondition: the launching intent carries extras, as RegisterActivity's does;
		// getExtras() returns null otherwise and this line would throw.
		managecode = intent.getExtras().getString("managercode");
		initview();
	}

	/**
	 * Sends the form under the server's field names, with profile fields prefixed "person.". A
	 * parsed reply is delivered as SUCCESS even when its status reports a failure, and handler
	 * then shows the reply's description.
	 */
	private void registerRequest(final String managerCode, final String username,
			final String password, final String password1, final String realName,
			final String gender, final String mobile, final String code,
			final String birthYear) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Message msg = new Message();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("managerCode", managerCode));
					params.add(new BasicNameValuePair("username", username));
					params.add(new BasicNameValuePair("password", password));
					params.add(new BasicNameValuePair("password1", password1));
					params.add(new BasicNameValuePair("person.realName",realName));
					params.add(new BasicNameValuePair("person.gender", gender));
					params.add(new BasicNameValuePair("person.mobile", mobile));
					params.add(new BasicNameValuePair("code", code));
					params.add(new BasicNameValuePair("person.birthYear",
							birthYear));
					String json = ApiClient.Post(Url.ZCJK, params);
					if (json != null) {
						Gson gson = new Gson();
						Result relt = gson.fromJson(json, Result.class);
						if (relt != null) {
							msg.what = SUCCESS;
							msg.obj = relt;
						} else {
							msg.what = ERROR;
						}
					} else {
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

	/**
	 * Built on the main thread during construction, so replies from both worker threads are
	 * handled where views can be changed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				if (msg.what == ERROR) {
					gf2.setVisibility(View.GONE);
					Toast.makeText(RegisterNextActivity.this,
							"提交失败，请重新提交！", Toast.LENGTH_SHORT).show();
				} else if (msg.what == SUCCESS) {
					gf2.setVisibility(View.GONE);
					Result entry = (Result) msg.obj;
					// Status "0" is success. Null gender, birth year and mobile are stored as
					// false, 1970 and an empty string. The customer and manager codes are written
					// only when present, so earlier stored values are kept otherwise.
					if (entry.getStatus().equals("0")) {
						SharedPreferences settings = getSharedPreferences(
								"userer", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						// A null data object throws here; the exception is caught below and
						// nothing is committed.
						editor.putLong("userId", entry.getData().getUserId());				
						if(entry.getData().getCustomerCode()!=null){
							editor.putString("customcode", entry.getData()
									.getCustomerCode());
						}
						if(entry.getData().getManagerCode()!=null){
							editor.putString("managerCode",entry.getData()
									.getManagerCode());
						}
						editor.putString("username", entry.getData().getUsername());
						editor.putString("name", entry.getData().getRealName());
						editor.putBoolean("sex", entry.getData().getGender()!=null?entry.getData().getGender():false);
						// The birth year itself, e.g. 1985, is stored under the key "age".
						editor.putInt("age", entry.getData().getBirthYear()!=null?entry.getData().getBirthYear():1970);
						editor.putString("phonenumber", entry.getData().getMobile()!=null?entry.getData().getMobile():"");
						// commit writes synchronously, so the values are saved before the screens
						// close.
						editor.commit();
						Toast.makeText(RegisterNextActivity.this,
								"注册成功,赶快登录吧！", Toast.LENGTH_SHORT).show();
						// Closes the first screen through its static instance so Back does not
						// return to it; the instance is null once that activity has been
						// destroyed.
						if (RegisterActivity.instance != null) {
							RegisterActivity.instance.finish();
						}
						RegisterNextActivity.this.finish();
					} else {
						Toast.makeText(RegisterNextActivity.this,
								entry.getDescription(), Toast.LENGTH_SHORT)
								.show();
					}

				} else if (msg.what == CODESUCCESS) {
					gf2.setVisibility(View.GONE);
					Result entry = (Result) msg.obj;
					if (entry.getStatus().equals("0")) {
						Toast.makeText(RegisterNextActivity.this, "发送成功！",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(RegisterNextActivity.this,
								entry.getDescription(), Toast.LENGTH_LONG)
								.show();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * Asks Url.ZHYZ to send a code to the phone with func=register; failures map to ERROR just as
	 * in registerRequest.
	 */
	private void sendCodeRequest(final String phone) {

		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Message msg = new Message();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("mobile", phone));
					params.add(new BasicNameValuePair("func", "register"));
					String json = ApiClient.Post(Url.ZHYZ, params);
					if (json != null) {
						Gson gson = new Gson();
						Result relt = gson.fromJson(json, Result.class);
						if (relt != null) {
							msg.what = CODESUCCESS;
							msg.obj = relt;
						} else {
							msg.what = ERROR;
						}
					} else {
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

	private void initview() {
		helper = new Dbhelper(RegisterNextActivity.this, "user.db3", null, 1);
		gohome = (Button) findViewById(R.id.back_fst);
		button_next = (Button) findViewById(R.id.button);
		huoquyan = (Button) findViewById(R.id.huoquyan);
		huoquyan.setOnClickListener(this);
		family_radiogroup = (RadioGroup) findViewById(R.id.family_radiogroup);
		birthspin = (Spinner) findViewById(R.id.birthspinner_id);
		birthspin.setSelection(54, true);
		user_name_text = (EditText) findViewById(R.id.user_name_text);
		password_text = (EditText) findViewById(R.id.password_text);
		password_textrpt = (EditText) findViewById(R.id.password_re_text);
		radio_btn_man = (RadioButton) findViewById(R.id.radio_btn_man);
		radio_btn_woman = (RadioButton) findViewById(R.id.radio_btn_woman);
		family_name_text = (EditText) findViewById(R.id.family_name_text);
		family_phone_text = (EditText) findViewById(R.id.family_phone_text);
		code_text = (EditText) findViewById(R.id.code_text);
		sextext = "女";
		gf2 = (GifView) findViewById(R.id.gif2);
		gf2.setGifImageType(GifImageType.COVER);
		gf2.setGifImage(R.drawable.loading);
		button_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					// Each click re-reads all fields into the member strings.
					username = user_name_text.getText().toString().trim();
					password = password_text.getText().toString().trim();
					passwordrpt = password_textrpt.getText().toString().trim();
					name = family_name_text.getText().toString().trim();
					phone = family_phone_text.getText().toString().trim();
					code = code_text.getText().toString().trim();
					// Checks run in order: all six fields non-empty, then password length 6 to 16
					// inclusive, then the two passwords equal, then the phone format. A
					// 5-character password such as "abc12" stops at the length toast. The
					// animation is shown and the request sent only when every check passes.
					if (username.equals("") || password.equals("")
							|| passwordrpt.equals("") || name.equals("")
							|| phone.equals("") || code.equals("")) {
						Toast.makeText(RegisterNextActivity.this, "内容不能为空！",
								Toast.LENGTH_SHORT).show();
					} else {
						if(password.length()<=16&&password.length()>=6){
							if (!password.equals(passwordrpt) || password.equals("")) {
								Toast.makeText(RegisterNextActivity.this, "两次密码不一致！",
										Toast.LENGTH_SHORT).show();
							} else {
								if (DensityUtil.isMobile(family_phone_text.getText()
										.toString().trim())) {
									gf2.setVisibility(View.VISIBLE);
									// The password is passed for both password parameters because
									// it already equals the repeat.
									registerRequest(managecode, user_name_text.getText()
											.toString().trim(), password, password,
											family_name_text.getText().toString()
													.trim(), sextext.equals("男")+"", family_phone_text.getText()
											.toString().trim(), code_text.getText()
											.toString().trim(), birthtext);
								} else {
									Toast.makeText(RegisterNextActivity.this,
											"电话号码格式有误，长度必须6~16位！", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}else{
							Toast.makeText(RegisterNextActivity.this, "密码长度6~16位！",
									Toast.LENGTH_SHORT).show();
						}
						
					}
				
			}
		});
		// Keeps sextext and both buttons' backgrounds in step with the checked id.
		family_radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio_btn_man) {
					sextext = "男";
					radio_btn_woman.setBackgroundResource(R.drawable.radio_button_nor);
					radio_btn_man.setBackgroundResource(R.drawable.radio_button_pre);
					}
				if (checkedId == R.id.radio_btn_woman) {
					radio_btn_man.setBackgroundResource(R.drawable.radio_button_nor);
					radio_btn_woman.setBackgroundResource(R.drawable.radio_button_pre);
					sextext = "女";
				}	
			}
		});
		birthspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,	View itemView, int position, long id) {
						// Recolours the chosen item by casting its view to TextView, which assumes
						// the spinner's adapter uses TextView items.
						TextView tv = (TextView) itemView;
						tv.setTextColor(getResources().getColor(R.color.text));
						birthtext = parent.getItemAtPosition(position).toString();
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		gohome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intentperson = new Intent(RegisterNextActivity.this,LoginActivity.class);
				startActivity(intentperson);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.huoquyan:
			// A code is requested only when the trimmed phone passes isMobile; the animation stays
			// visible until handler gets the reply.
			if (DensityUtil.isMobile(family_phone_text.getText().toString()
					.trim())) {
				gf2.setVisibility(View.VISIBLE);
				sendCodeRequest(family_phone_text.getText().toString().trim());
			} else {
				Toast.makeText(RegisterNextActivity.this, "电话号码格式不正确！",
						Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}
	@Override
    protected void onPause() {
	super.onPause();
	// Pairs with onResume so the analytics agent can time this screen's session.
	MobclickAgent.onPause(RegisterNextActivity.this);
    }
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(RegisterNextActivity.this);
	}
}

/*
 * Shows the signed-in user's profile read from the "userer" SharedPreferences and handles four
 * remote actions: editing name, sex and birth year, deleting the account, requesting a
 * verification code, and binding a new mobile number. Each action starts a new Thread that posts
 * form pairs through ApiClient.Post and parses the reply into Result with Gson, where status "0"
 * means success. The outcome travels as a Message whose what code selects a branch in the handler.
 * The handler runs on the main thread, where it hides the loading GIF, shows a toast and updates
 * preferences, the local user.db3 table and the on-screen fields. The edit values captured by the
 * update button are shared between onClick, the confirm dialog and the handler's SUCCESS branch.
 */
package com.belvedex.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.example.healthcheck.R;
import com.google.gson.Gson;
import com.belvedex.db.Dbhelper;
import com.belvedex.entity.Result;
import com.belvedex.entity.Url;
import com.belvedex.utils.ApiClient;
import com.belvedex.utils.DensityUtil;
import com.belvedex.utils.PhoneUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonInfo extends Activity implements OnClickListener {
	/**
	 * Message what codes; all six values differ, so the handler's if-chain picks exactly one
	 * branch per message.
	 */
	private int SUCCESS = 100;
	private int DELSUCCESS = 110;
	private int ERROR = 90;
	private int CODESUCCESS = 120;
	private int CODEERROR = 140;
	private int PHONESUCCESS = 130;
	public Button btn_check;
	private Button btn_update;
	private Button back_first;
	private Button but_exit;
	private EditText etxt_mobile;
	private EditText etxt_code;
	private Button button_get_code;
	private Button button_finis;
	private LinearLayout phone_number;
	private RelativeLayout rela_change_mobilephone;
	public EditText name_edit_id;
	public EditText sex_edit_id;
	public EditText birth_edit_id;
	public TextView phone_edit_id;
	private TextView managetext;
	private TextView managecode;
	/**
	 * Loaded from preferences and sent as person.mobile with profile updates; replaced by
	 * sendNewPhone once the server accepts a new number.
	 */
	public String phonenumber;
	/**
	 * Pending edit captured by the update button, then read later by the confirm dialog and by the
	 * handler's SUCCESS branch.
	 */
	private boolean gender;
	private String realName;
	private String newSex;
	private String newAge;
	/**
	 * Boxed copy of the stored id used in request parameters; userid below holds the same
	 * preference value for the local database update.
	 */
	private Long userId;
	private String customcode;
	private String code;
	/**
	 * Last saved values shown on screen; the update button compares against them to detect "no
	 * change", and the cancel button restores them.
	 */
	public String name;
	public String sex;
	public String age;
	public SharedPreferences settings;
	private GifView gf2;
	private long userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_xinxi);
		// initView must run before setInformation because it loads the fields that setInformation
		// displays; any exception is only printed, so later fields may stay unset.
		try {
			initView();
			setInformation();
			// Read after the UI is filled; if an earlier step throws, userid keeps its default of
			// 0.
			userid = this.getSharedPreferences("userer", MODE_PRIVATE).getLong("userId", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setInformation() throws Exception {
		// customcode defaults to "" in initView, so a user without a customer card gets the
		// manager-code label and value instead.
		if (!customcode.equals("")) {
			managetext.setText("　优惠顾客卡号:");
			managecode.setText(customcode);
		} else {
			managetext.setText("售后服务人卡号:");
			managecode.setText(code);
		}
		name_edit_id.setText(name);
		sex_edit_id.setText(sex);
		birth_edit_id.setText(age);
		phone_edit_id.setText(phonenumber);

	}

	private void initView() throws Exception {
		managetext = (TextView) findViewById(R.id.managetext);
		managecode = (TextView) findViewById(R.id.managecode);
		name_edit_id = (EditText) findViewById(R.id.user_nameid);
		sex_edit_id = (EditText) findViewById(R.id.sex_edit_id);
		birth_edit_id = (EditText) findViewById(R.id.birth_edit_id);
		etxt_mobile = (EditText) findViewById(R.id.mobile);
		etxt_code = (EditText) findViewById(R.id.code);
		phone_edit_id = (TextView) findViewById(R.id.phone_edit_id);
		back_first = (Button) findViewById(R.id.back_fst);
		btn_check = (Button) findViewById(R.id.btn_check);
		back_first.setOnClickListener(this);
		btn_check.setOnClickListener(this);
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_update.setOnClickListener(this);

		button_get_code = (Button) findViewById(R.id.button_get_code);
		button_get_code.setOnClickListener(this);
		but_exit = (Button) findViewById(R.id.but_exit);
		but_exit.setOnClickListener(this);
		button_finis = (Button) findViewById(R.id.button_finis);
		button_finis.setOnClickListener(this);
		phone_number = (LinearLayout) findViewById(R.id.phone_number);
		phone_number.setOnClickListener(this);
		rela_change_mobilephone = (RelativeLayout) findViewById(R.id.rela_change_mobilephone);
		rela_change_mobilephone.setOnClickListener(this);
		gf2 = (GifView) findViewById(R.id.gif2);
		gf2.setGifImageType(GifView.GifImageType.COVER);
		gf2.setGifImage(R.drawable.loading);
		settings = getSharedPreferences("userer", MODE_PRIVATE);
		userId = settings.getLong("userId", 0);
		customcode = settings.getString("customcode", "");
		code = settings.getString("managerCode", "");
		name = settings.getString("name", "");
		// Sex is stored as a boolean: true shows "男", anything else including a missing key shows
		// "女".
		if (settings.getBoolean("sex", false)) {
			sex = "男";
		} else {
			sex = "女";
		}
		// The "age" key actually holds a birth year (the SUCCESS branch writes the parsed year
		// there), converted to text; a missing key shows "0".
		age = settings.getInt("age", 0) + "";
		phonenumber = settings.getString("phonenumber", "");
	}

	/**
	 * Resets the login-related keys and commits synchronously, so LoginActivity or a finished
	 * screen sees them cleared at once; customcode is not among the keys written.
	 */
	private void clearSp() throws Exception {
		SharedPreferences settings = getSharedPreferences("userer", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("userId", 0);
		editor.putString("managerCode", "");
		editor.putString("username", "");
		editor.putString("name", "");
		editor.putBoolean("sex", false);
		editor.putInt("age", 1970);
		editor.putString("phonenumber", "");
		editor.commit();
	}

	/**
	 * Sends updateAccount with the pending profile and the current phonenumber. A reply with any
	 * other status, or a null status that throws into the catch, becomes ERROR; the Result is
	 * attached when present so its description can be toasted.
	 */
	private void sendUpdateRequest(final Long userId, final String realName,
			final boolean gender, final String birthYear) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("opt", "updateAccount"));
					params.add(new BasicNameValuePair("userId1", String.valueOf(userId)));
					params.add(new BasicNameValuePair("person.realName", realName));
					params.add(new BasicNameValuePair("person.gender", gender + ""));
					params.add(new BasicNameValuePair("person.mobile", phonenumber));
					params.add(new BasicNameValuePair("person.birthYear", birthYear));
					String json = ApiClient.Post(Url.ZCJK, params);
					if (json != null) {
						Gson gson = new Gson();
						Result relt = gson.fromJson(json, Result.class);
						if (relt != null && relt.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = relt;
						} else {
							msg.what = ERROR;
							msg.obj = relt;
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
	 * Same request pattern as the update, but failure messages carry no Result, so the handler
	 * falls back to its generic busy toast.
	 */
	private void sendDeleteRequest(final Long userId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("opt", "deleteAccount"));
					params.add(new BasicNameValuePair("userId1", String.valueOf(userId)));
					String json = ApiClient.Post(Url.ZCJK, params);
					if (json != null) {
						Gson gson = new Gson();
						Result relt = gson.fromJson(json, Result.class);
						if (relt != null && relt.getStatus().equals("0")) {
							msg.what = DELSUCCESS;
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
	 * Uses the "func" key and Url.HQYZM instead of opt and Url.ZCJK; a parsed reply with a
	 * non-zero status maps to CODEERROR rather than ERROR.
	 */
	private void sendGetCode(final String mobilePhone) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("func", "updateMobile"));
					params.add(new BasicNameValuePair("mobile", mobilePhone));
					String json = ApiClient.Post(Url.HQYZM, params);
					if (json != null) {
						Gson gson = new Gson();
						Result relt = gson.fromJson(json, Result.class);
						if (relt != null && relt.getStatus().equals("0")) {
							msg.what = CODESUCCESS;
							msg.obj = relt;
						} else {
							msg.what = CODEERROR;
							msg.obj = relt;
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
	 * Reads the userId field, not a parameter. The new number is stored in phonenumber on this
	 * worker thread before the message is sent, so the PHONESUCCESS branch can display and persist
	 * it.
	 */
	private void sendNewPhone(final String mobile_Phone, final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("opt", "updateMobile"));
					params.add(new BasicNameValuePair("code", code));
					params.add(new BasicNameValuePair("person.mobile", mobile_Phone));
					params.add(new BasicNameValuePair("userId1", String.valueOf(userId)));
					String json = ApiClient.Post(Url.ZCJK, params);
					if (json != null) {
						Gson gson = new Gson();
						Result relt = gson.fromJson(json, Result.class);
						if (relt != null && relt.getStatus().equals("0")) {
							msg.what = PHONESUCCESS;
							msg.obj = relt;
							phonenumber = mobile_Phone;
						} else {
							msg.what = ERROR;
							msg.obj = relt;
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
	 * Created with the default constructor while the activity is built on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		// The nine score columns are copied from the existing listcontact row so the update below
		// writes them back unchanged.
		private int pinghe; // 平和质*
		private int qixu; // 气虚质*
		private int yinxu; // 阴虚质*
		private int yangxu; // 阳虚质*
		private int tanshi; // 痰湿质*
		private int shire; // 湿热质*
		private int qiyu; // 气郁质*
		private int tebing; // 特秉质*
		private int xueyu; // 血瘀质*
		private String nametext;
		private String birthyear;
		private String phone;
		private Dbhelper helper;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Any failure hides the loading GIF and prefers the server's description over the
				// fixed fallback text.
				if (msg.what == ERROR) {
					gf2.setVisibility(View.GONE);
					Result relt = (Result) msg.obj;
					if (relt != null && relt.getDescription() != null) {
						Toast.makeText(PersonInfo.this, relt.getDescription(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PersonInfo.this, "系统繁忙！", Toast.LENGTH_SHORT).show();
					}
				} else if (msg.what == SUCCESS) {
					gf2.setVisibility(View.GONE);
					Result relt = (Result) msg.obj;
					if (relt != null && relt.getDescription() != null) {
						Toast.makeText(PersonInfo.this, relt.getDescription(), Toast.LENGTH_SHORT).show();
					}
					// parseInt is evaluated before commit, so a year that fails to parse throws
					// into the catch and nothing is committed; onClick has already checked it with
					// DensityUtil.isYEAR.
					settings = getSharedPreferences("userer", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("name", realName);// 姓名
					editor.putBoolean("sex", gender);// 性别
					editor.putInt("age", Integer.parseInt(newAge));// 出生年份
					editor.commit();
					helper = new Dbhelper(PersonInfo.this, "user.db3", null, 1);
					SQLiteDatabase db = helper.getWritableDatabase();
					// Looks rows up by the old name, since name is only replaced at the end of
					// this branch. With several matches the loop keeps the last row; with none,
					// the fields keep earlier values (null and 0 on first use).
					Cursor curs = db.query(
							"listcontact",
							new String[] { "name", "sex", "birthyear", "phone", "pinghe", "qixu", "yinxu", "yangxu", "tanshi", "shire",
									"qiyu", "tebing", "xueyu" }, "name=?", new String[] { name }, null, null, null);
					while (curs.moveToNext()) {
						nametext = curs.getString(0);
						// Overwrites the activity's sex field with the stored column; it is reset
						// to newSex after the update.
						sex = curs.getString(1);
						birthyear = curs.getString(2);
						phone = curs.getString(3);
						pinghe = curs.getInt(4);
						qixu = curs.getInt(5);
						yinxu = curs.getInt(6);
						yangxu = curs.getInt(7);
						tanshi = curs.getInt(8);
						shire = curs.getInt(9);
						qiyu = curs.getInt(10);
						tebing = curs.getInt(11);
						xueyu = curs.getInt(12);
					}
					// Writes the new name, sex and birth year, the currently shown phone, and the
					// preserved scores.
					ContentValues values = new ContentValues();
					values.put("userid", userid);
					values.put("name", realName);
					values.put("phone", phone_edit_id.getText().toString());
					values.put("sex", newSex);
					values.put("birthyear", newAge);
					values.put("pinghe", pinghe);
					values.put("qixu", qixu);
					values.put("yinxu", yinxu);
					values.put("yangxu", yangxu);
					values.put("tanshi", tanshi);
					values.put("shire", shire);
					values.put("qiyu", qiyu);
					values.put("tebing", tebing);
					values.put("xueyu", xueyu);
					// Matches on the old name taken from the cursor plus userid, so only this
					// account's row for that person changes.
					db.update("listcontact", values, "name=? and userid=?",
							new String[] { String.valueOf(nametext), String.valueOf(userid) });
					db.close();
					curs.close();
					// The saved values become the new baseline for later "no change" checks and
					// dialog cancels.
					name = realName;
					sex = newSex;
					age = newAge;
				} else if (msg.what == DELSUCCESS) {
					gf2.setVisibility(View.GONE);
					Result relt = (Result) msg.obj;
					if (relt != null && relt.getDescription() != null) {
						Toast.makeText(PersonInfo.this, relt.getDescription(), Toast.LENGTH_SHORT).show();
					}
					clearSp();
					finish();
				} else if (msg.what == CODESUCCESS) {
					gf2.setVisibility(View.GONE);
				} else if (msg.what == CODEERROR) {
					gf2.setVisibility(View.GONE);
					Result relt = (Result) msg.obj;
					if (relt != null && relt.getDescription() != null) {
						Toast.makeText(PersonInfo.this, relt.getDescription(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PersonInfo.this, "验证码获取失败，请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				} else if (msg.what == PHONESUCCESS) {
					gf2.setVisibility(View.GONE);
					phone_edit_id.setText(phonenumber);
					rela_change_mobilephone.setVisibility(View.GONE);
					settings = getSharedPreferences("userer", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("phonenumber", phonenumber);
					editor.commit();
					Toast.makeText(PersonInfo.this, "您已成功绑定手机号！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The dialog is shown before its window content is replaced with the custom layout. Cancel
	 * reverts the edit boxes to the saved values; confirm sends the values captured by the update
	 * button.
	 */
	private void showUpdateDialog(final String text) throws Exception {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dio_login);
		TextView teltes = (TextView) window.findViewById(R.id.teltes);
		teltes.setText(text);
		TextView tv_cancel = (TextView) window.findViewById(R.id.quxiao);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				name_edit_id.setText(name);
				sex_edit_id.setText(sex);
				birth_edit_id.setText(age);
				dlg.dismiss();
			}
		});
		TextView tv_ok = (TextView) window.findViewById(R.id.qued);
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gf2.setVisibility(View.VISIBLE);
				sendUpdateRequest(userId, realName, gender, newAge);
				dlg.dismiss();
			}
		});
	}

	/**
	 * Same custom dialog layout; confirm shows the loading GIF and starts the delete request for
	 * userId.
	 */
	private void showDeleteDialog(final String text) throws Exception {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dio_login);
		TextView teltes = (TextView) window.findViewById(R.id.teltes);
		teltes.setText(text);
		TextView tv_cancel = (TextView) window.findViewById(R.id.quxiao);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		TextView tv_ok = (TextView) window.findViewById(R.id.qued);
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gf2.setVisibility(View.VISIBLE);
				sendDeleteRequest(userId);
				dlg.dismiss();
			}
		});
	}

	/**
	 * Rejects an empty number first and then one that PhoneUtils.isMobile refuses; only a number
	 * that passes both checks shows the loading GIF and sends the request.
	 */
	private void requestCode(String mobilephone) {
		if (!mobilephone.equals("")) { // 如果手机号不为空
			if (PhoneUtils.isMobile(mobilephone)) {
				gf2.setVisibility(View.VISIBLE);
				sendGetCode(mobilephone);
			} else {
				Toast.makeText(PersonInfo.this, "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(PersonInfo.this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Routes every registered view's click; exceptions from dialogs or preference writes are
	 * printed rather than propagated.
	 */
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_check:
				showDeleteDialog("提示\n\n亲,删除后此账号所有\n信息将被删除？");
				break;
			case R.id.back_fst:
				onBackPressed();
				break;
			case R.id.phone_number:
				rela_change_mobilephone.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_update:
				// Trimmed inputs are compared with the saved values, so added spaces alone count
				// as unchanged.
				realName = name_edit_id.getText().toString().trim();
				newSex = sex_edit_id.getText().toString().trim();
				newAge = birth_edit_id.getText().toString().trim();
				if (name.equals(realName) && sex.equals(newSex) && age.equals(newAge)) {
					Toast.makeText(PersonInfo.this, "信息和原来一致！", Toast.LENGTH_SHORT).show();
				} else {
					// Sex must be exactly "男" or "女"; a break here leaves the switch before the
					// year check and the dialog.
					if (newSex.equals("男")) {
						gender = true;
					} else if (newSex.equals("女")) {
						gender = false;
					} else {
						Toast.makeText(PersonInfo.this, "输入的性别有误！", Toast.LENGTH_SHORT).show();
						break;
					}
					if (!DensityUtil.isYEAR(newAge)) {
						Toast.makeText(PersonInfo.this, "输入年份有误！", Toast.LENGTH_SHORT).show();
						break;
					}
					showUpdateDialog("提示\n\n亲,是否修改个人信息？");
				}
				break;
			// Clearing preferences before starting LoginActivity keeps the stored session from
			// carrying over; finish removes this screen from the back stack.
			case R.id.but_exit:
				clearSp();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.rela_change_mobilephone:
				rela_change_mobilephone.setVisibility(View.GONE);
				break;
			case R.id.button_get_code:
				String mobilephone = etxt_mobile.getText().toString();
				requestCode(mobilephone);
				break;
			// Both fields must be non-empty and the number must pass PhoneUtils.isMobile; the code
			// itself is only checked by the server.
			case R.id.button_finis:
				String mob_phone = etxt_mobile.getText().toString();
				String mob_code = etxt_code.getText().toString();
				if (mob_phone.equals("") || mob_code.equals("")) {
					// 如果手机号或验证码为空
					Toast.makeText(PersonInfo.this, "提交内容不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					if (PhoneUtils.isMobile(mob_phone)) {
						gf2.setVisibility(View.VISIBLE);
						sendNewPhone(mob_phone, mob_code);
					} else {
						Toast.makeText(PersonInfo.this, "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * MobclickAgent.onPause and onResume are paired with the activity lifecycle for Umeng session
	 * tracking.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

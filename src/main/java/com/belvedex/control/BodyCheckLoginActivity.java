/*
 * Collects the user's own name, phone, sex and birth year before a body check. The database is
 * opened once in onCreate and shared with the save handler. That handler looks up a listcontact
 * row by name and user id, then updates or inserts rows in listcontact, sendupdate and falgedate
 * and closes the database. It then copies the fields into the "userinfo" preferences and opens
 * BodyCheckActivity with the name. Sex defaults to the woman label and birth year to "1970" until
 * the controls change them.
 */
package com.belvedex.control;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcheck.R;
import com.belvedex.db.Dbhelper;
import com.belvedex.utils.DensityUtil;
import com.umeng.analytics.MobclickAgent;

public class BodyCheckLoginActivity extends Activity{
	private EditText name, phone;
	private RadioGroup radioGroup;
	private Spinner birthspin;
	private String sextext = "女", birthtext = "1970";
	private Button  btn_save, go_back_first;
	private Dbhelper helper;
	private RadioButton radio_btn_man, radio_btn_woman;
	private SQLiteDatabase db;
	private long userid;
	private RelativeLayout relay_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.body_cheek_login);
		try {
			//读取userid作为唯一保存数据标志
			SharedPreferences read = getSharedPreferences("userer", MODE_PRIVATE);
			// Falls back to 0 when no user id was saved, and that value keys every row written by
			// this screen.
			userid = read.getLong("userId", 0);
			// Starts with the keyboard hidden and lets the window resize when the keyboard opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// 数据库实例化
			helper = new Dbhelper(this, "user.db3", null, 1);
			db = helper.getWritableDatabase();
			// Calls the helper's onCreate directly, with the open database, every time this screen
			// is created.
			helper.onCreate(db);
			// 初始化控件
			initview();
			// Preselects spinner index 54 after initview has found the spinner and before the
			// selection listener is attached.
			birthspin.setSelection(54, true);
			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							if (checkedId == R.id.radio_btn_man) {
								sextext = "男";
								radio_btn_woman
										.setBackgroundResource(R.drawable.radio_button_nor);
								radio_btn_man
										.setBackgroundResource(R.drawable.radio_button_pre);
							}
							if (checkedId == R.id.radio_btn_woman) {
								sextext = "女";
								radio_btn_man
										.setBackgroundResource(R.drawable.radio_button_nor);
								radio_btn_woman
										.setBackgroundResource(R.drawable.radio_button_pre);

							}

						}
					});
			// 出生年月下拉列表
			birthspin.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View itemView,
						int position, long id) {
					TextView tv = (TextView) itemView;
					tv.setTextColor(getResources()
							.getColor(R.color.text));
					birthtext = parent.getItemAtPosition(position).toString();

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			//确定按钮
			btn_save.setOnClickListener(new OnClickListener() {
				private String existingName;
				@Override
				public void onClick(View v)  {
					
						// The name lookup runs before phone validation, so an invalid phone still
						// queries the database but writes nothing.
						if(name.getText().toString().trim().length()>0){
							Cursor cur;
							cur=db.rawQuery("select * from listcontact" + " where name=? and userid=" + userid,
											new String[] { name.getText().toString().trim() });
							while (cur.moveToNext()) {
								for (int i = 0; i < cur.getCount(); i++) {
									cur.moveToPosition(i);
									// Leaves existingName holding column index 2 of the last
									// matching row. The field lives on the listener, so with no
									// match it keeps any earlier value.
									existingName = cur.getString(2);
								}
							} 
							cur.close();
							if(DensityUtil.isMobile(phone.getText().toString().trim())){
								ContentValues values = new ContentValues();
								values.put("userid", userid + "");
								values.put("name", name.getText().toString().trim());
								values.put("phone", phone.getText().toString().trim());
								values.put("sex", sextext);
								values.put("birthyear", birthtext);
								ContentValues values03 = new ContentValues();
								values03.put("userid", userid + "");
								values03.put("name", name.getText().toString().trim());
								//判断是否存在该用户
								if(name.getText().toString().trim().equals(existingName)){
									// 执行更新操作
									db.update("listcontact", values, "name=? and userid='"+userid+"'", new String[] { existingName });
									db.update("sendupdate", values, "name=? and userid='"+userid+"'", new String[] { existingName });
									db.update("falgedate", values03, "name=? and userid='"+userid+"'", new String[] { existingName });
								}else{
									// 执行插入操作
									db.insert("listcontact", null, values);
									db.insert("sendupdate", null, values);
									db.insert("falgedate", null, values03);
								}
								// db is the field opened in onCreate, and closing it here is
								// followed only by preference writes and finish. The same db is
								// never reopened by this screen.
								db.close();
								
								//保存用户信息
								SharedPreferences settings = getSharedPreferences("userinfo", MODE_PRIVATE);
								SharedPreferences.Editor editor = settings.edit();
								editor.putString("name", name.getText().toString().trim());
								editor.putString("sex", sextext);
								// The birth-year text from the spinner is stored under the "age"
								// key.
								editor.putString("age", birthtext);
								editor.putString("phonenumber", phone.getText().toString().trim());
								editor.commit();
								//跳转并传数据
								Intent intent = new Intent(BodyCheckLoginActivity.this, BodyCheckActivity.class);
								// BodyCheckActivity receives the trimmed name as the "username"
								// extra.
								intent.putExtra("username", name.getText().toString().trim());
								startActivity(intent);
								finish();
							}else {
								Toast.makeText(BodyCheckLoginActivity.this, "电话号码格式不正确!", 2).show();
							}
							
						}else{
							 Toast.makeText(BodyCheckLoginActivity.this, "姓名不能为空!", 2).show();
						}
					

				}
			});
			// 返回按钮
			go_back_first.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Makes the screen's back button behave like the system back key.
					onBackPressed();
				}
			});
			relay_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			            // Toggles the soft keyboard whenever the background layout is tapped.
			            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initview() throws Exception {
		relay_layout=(RelativeLayout) findViewById(R.id.relay_layout);
		name = (EditText) findViewById(R.id.family_name_text);
		radioGroup = (RadioGroup) findViewById(R.id.family_radiogroup);
		birthspin =(Spinner) findViewById(R.id.birthspinner_id);
		phone = (EditText) findViewById(R.id.family_phone_text);
		btn_save = (Button) findViewById(R.id.btn_save);
		go_back_first = (Button) findViewById(R.id.go_back_first);
		radio_btn_man = (RadioButton) findViewById(R.id.radio_btn_man);
		radio_btn_woman = (RadioButton) findViewById(R.id.radio_btn_woman);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper when the screen is destroyed, including when a failed validation left
		// the shared database open.
		helper.close();
	}

}

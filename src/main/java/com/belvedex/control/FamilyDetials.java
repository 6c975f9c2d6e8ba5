/*
 * Shows one family member's record from the local SQLite table listcontact, looked up by the name
 * passed in the launching Intent, and lets the user view the constitution report, take or redo the
 * test, edit the details or delete the member. onCreate loads the row into fields, and initview
 * copies them into the form. The check and retest branches of onClick re-query the nine score
 * columns before acting on them. One overlay layout serves as the confirm dialog for both retest
 * and delete: the branch that opens it rebinds the shared cancel and ensure buttons, and the
 * dialogHidden flag blocks the other buttons and changes what Back does until the overlay closes.
 */
package com.belvedex.control;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.ant.liao.GifView.GifImageType;
import com.example.healthcheck.R;
import com.belvedex.db.Dbhelper;
import com.belvedex.utils.DensityUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 家庭成员
 */
public class FamilyDetials extends Activity implements OnClickListener {
	private TextView editname, title_02;
    private EditText editsex, editbirth, editphone;
    /**
     * nametext is the name stored in the row and is the key an edit uses to find the rows to
     * rewrite. username is the name the screen was opened with, and a successful edit replaces it
     * with the new name.
     */
    private String nametext, sex, birthyear, phone, myBaogao, username, falge;
    private Button btn_check, btn_detele, btn_recheck, back_fst, change,
    	cancel, ensure;
    private SQLiteDatabase db;
    private Dbhelper helper;
    private RelativeLayout dailog_01;
    /**
     * dialogHidden is true while the confirm overlay is closed, and each button branch checks it.
     * changed turns true whenever the edit button is pressed with no dialog open, whether or not
     * the save succeeds.
     */
    private Boolean dialogHidden = true, changed = false;
    private long userid;
	private GifView gf2;
	/**
	 * Holds the nine scores in the same order as the query columns and is sent to the report
	 * screen.
	 */
	private int[] allcores;
	private int pinghe,qixu,yinxu,yangxu,tanshi,shire,qiyu,tebing,xueyu;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.familydetials);
        
        try {
			// This is the account id, or 0 if none is stored. The retest, delete and edit queries
			// match on it together with the member's name.
			SharedPreferences settingss = getSharedPreferences("userer", MODE_PRIVATE);
			userid = settingss.getLong("userId", 0L);
			//隐藏软键盘
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			Intent intent = getIntent();
			username = intent.getStringExtra("username");
			myBaogao = intent.getStringExtra("myBaogao");
			
			//数据库操作
			helper = new Dbhelper(FamilyDetials.this, "user.db3", null, 1);
			db = helper.getWritableDatabase();
			// The row is matched by name alone. If several rows share the name, the loop keeps the
			// last one. If no row matches, the strings stay null and the scores stay 0.
			Cursor curs = db.query("listcontact", new String[] { "name", "sex",
					"birthyear", "phone", "pinghe", "qixu", "yinxu", "yangxu","tanshi","shire",
					"qiyu", "tebing", "xueyu" }, "name=?",
					new String[] { username }, null, null, null);
			while (curs.moveToNext()) {
				nametext = curs.getString(0);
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
			db.close();
			curs.close();

			// initview runs after the query so the form is filled from the loaded values. An
			// exception in the query skips it, so no click listeners get set.
			initview();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void initview(){
    	//隐藏显示对话框
    	dailog_01 = (RelativeLayout) this.findViewById(R.id.dailog_01);
    	
        editname = (TextView) this.findViewById(R.id.name_edit_id);
        editsex = (EditText) this.findViewById(R.id.sex_edit_id);
        editbirth = (EditText) this.findViewById(R.id.birth_edit_id);
        editphone = (EditText) this.findViewById(R.id.phone_edit_id);
        // When the myBaogao extra equals "myBaogao", the screen opens read-only by disabling all
        // four fields.
        if(myBaogao!=null && myBaogao.equals("myBaogao")){
        	editname.setFocusable(false);
        	editname.setEnabled(false);
        	editsex.setFocusable(false);
        	editsex.setEnabled(false);
        	editbirth.setFocusable(false);
        	editbirth.setEnabled(false);
        	editphone.setFocusable(false);
        	editphone.setEnabled(false);
        }
        title_02 = (TextView)this.findViewById(R.id.title_02);
                
        editname.setText(nametext);
        editsex.setText(sex);
        editbirth.setText(birthyear);
        editphone.setText(phone);
        
        btn_check = (Button) this.findViewById(R.id.btn_check);
        btn_check.setOnClickListener(this);
        btn_recheck = (Button) this.findViewById(R.id.btn_recheck);
        btn_recheck.setOnClickListener(this);
        btn_detele = (Button)this.findViewById(R.id.detele_id);
        btn_detele.setOnClickListener(this);
        back_fst =(Button)this.findViewById(R.id.back_fst);
        back_fst.setOnClickListener(this);
        change = (Button)this.findViewById(R.id.change);
        change.setOnClickListener(this);
        cancel = (Button)this.findViewById(R.id.cancel);
        ensure = (Button)this.findViewById(R.id.ensure);
        gf2 = (GifView) this.findViewById(R.id.gif2);
		gf2.setGifImageType(GifImageType.COVER);
		gf2.setGifImage(R.drawable.loading);
    	// A positive pinghe score is taken as proof that a test exists. For example, 0 gives the
    	// first-test label, and any value above 0 gives the retest label.
    	if(pinghe>0){
			btn_recheck.setText("重测");
		}else{
			btn_recheck.setText("测试");
		}
    }    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open overlay and keeps the screen, and only finishes the screen when the
		// overlay is hidden. Returning true consumes the key in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(dialogHidden){
				finish();
			}else{
				dailog_01.setVisibility(View.GONE);
				dialogHidden = true;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
    public void onClick(View v) {
		try {
			switch (v.getId()) {
			// The scores are re-read so that results saved by another screen are used. Like
			// onCreate, this query matches by name only.
			case R.id.btn_check:
				if(dialogHidden){
					helper = new Dbhelper(FamilyDetials.this, "user.db3", null, 1);
					SQLiteDatabase data = helper.getReadableDatabase();
					Cursor curs = data.query("listcontact", new String[] {"pinghe", "qixu", "yinxu","yangxu",
							"tanshi", "shire", "qiyu", "tebing", "xueyu" }, "name=?",new String[] { username }, 
							null, null, null);
					while (curs.moveToNext()) {
						pinghe = curs.getInt(0);
						qixu = curs.getInt(1);
						yinxu = curs.getInt(2);
						yangxu = curs.getInt(3);
						tanshi = curs.getInt(4);
						shire = curs.getInt(5);
						qiyu = curs.getInt(6);
						tebing = curs.getInt(7);
						xueyu = curs.getInt(8);
					}
					data.close();
					curs.close();
					allcores = new int[]{pinghe,qixu,yinxu,yangxu,tanshi,shire,qiyu,tebing,xueyu};
					// The report opens only when pinghe is above 0; otherwise a toast reports that
					// no test was taken.
					if(pinghe>0){
					Intent checkintent = new Intent(FamilyDetials.this,
							SeeReportActivity.class);
					checkintent.putExtra("username", username);
					//传递体质数值
					checkintent.putExtra("allcores", allcores);
					startActivity(checkintent);
					}else{
						Toast.makeText(FamilyDetials.this, 
								username + "的体质还没有测试!", 
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.btn_recheck:
				if(dialogHidden){
					//查看是否有体质数据
					helper = new Dbhelper(FamilyDetials.this, "user.db3", null, 1);
					SQLiteDatabase data = helper.getReadableDatabase();
					// Unlike the check branch, this query filters by both name and userid.
					Cursor curs = data.query("listcontact", new String[] {
							"pinghe", "qixu", "yinxu", "yangxu", "tanshi",
							"shire", "qiyu", "tebing", "xueyu" },
							"name=? and userid=?", new String[] { username,
									String.valueOf(userid) }, null, null, null);
					while (curs.moveToNext()) {
						pinghe = curs.getInt(0);
						qixu = curs.getInt(1);
						yinxu = curs.getInt(2);
						yangxu = curs.getInt(3);
						tanshi = curs.getInt(4);
						shire = curs.getInt(5);
						qiyu = curs.getInt(6);
						tebing = curs.getInt(7);
						xueyu = curs.getInt(8);
					}
					data.close();
					curs.close();
					
					// With an earlier result, the overlay asks for confirmation first, and ensure
					// writes falge "false" for this member in falgedate before opening the test.
					// Without a result, the test opens directly.
					if (pinghe > 0) {
						dailog_01.setVisibility(View.VISIBLE);
						title_02.setText("重测后\n将覆盖上次测试的结果。");
						dialogHidden = false;
						//dailog控制按钮
						cancel.setOnClickListener(new OnClickListener() {							
							@Override
							public void onClick(View arg0) {
								dailog_01.setVisibility(View.GONE);
								dialogHidden = true;
							}
						});
						// Listeners are replaced each time the overlay opens, so ensure always
						// performs the action of the branch that opened it last.
						ensure.setOnClickListener(new OnClickListener() {							
							@Override
							public void onClick(View v) {
								//在falgedate中记录标记
								Dbhelper helper = new Dbhelper(FamilyDetials.this, "user.db3", null, 1);
								SQLiteDatabase db = helper.getWritableDatabase();		
								ContentValues values = new ContentValues();
								values.put("name", username);
								values.put("falge", "false");
								//更新数据
								db.update("falgedate", values, "name=? and userid=?",
										new String[] { username, String.valueOf(userid) });
								db.close();
								Intent reintent = new Intent(FamilyDetials.this,
										BodyCheckActivity.class);
								reintent.putExtra("username", username);
								startActivity(reintent);
								dailog_01.setVisibility(View.GONE);
								dialogHidden = true;
							}
						});
					}else{
						Intent reintent = new Intent(FamilyDetials.this,
								BodyCheckActivity.class);
						reintent.putExtra("username", username);
						startActivity(reintent);
						dialogHidden = true;
					}						
				}
				break;
			case R.id.detele_id:
				if(dialogHidden){
					//对话框vasible
					dailog_01.setVisibility(View.VISIBLE);
					title_02.setText("将删除此人的信息\n您确定吗？");
					dialogHidden = false;
					//dailog控制按钮
					cancel.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View arg0) {
							dailog_01.setVisibility(View.GONE);
							dialogHidden = true;
						}
					});
					ensure.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							// 从三个表中删除此人
							helper = new Dbhelper(FamilyDetials.this, "user.db3", null, 1);
							db = helper.getWritableDatabase();
							db.delete("listcontact", "name=? and userid=?",
									new String[] { username,String.valueOf(userid) });
							db.delete("sendupdate", "name=? and userid=?",
									new String[] { username,String.valueOf(userid) });
							db.delete("falgedate", "name=? and userid=?",
									new String[] { username,String.valueOf(userid) });
							db.close();
							Intent intent = new Intent(FamilyDetials.this,
									FamilyActivity.class);
							startActivity(intent);
							FamilyActivity.familyact.finish();
							dailog_01.setVisibility(View.GONE);
							dialogHidden = true;
							finish();
						}
					});
				}
				break;
			case R.id.change:
				//修改成员信息
				if(dialogHidden){
				changed = true;
				// Checks run in this order: all four fields must be non-empty (tested before
				// trimming), the trimmed values must differ from the loaded ones, and the phone
				// must pass DensityUtil.isMobile. Only then are the rows written.
				if (!(editname.getText().toString().equals("") || editsex
						.getText().toString().equals("")
						|| editbirth.getText().toString().equals("") || editphone
						.getText().toString().equals(""))) {
						if(nametext.equals(editname.getText().toString().trim()) &&
								sex.equals(editsex.getText().toString().trim()) &&
								birthyear.equals(editbirth.getText().toString().trim()) &&
								phone.equals(editphone.getText().toString().trim())){
							Toast.makeText(FamilyDetials.this,
									"亲，信息和原来相同！", Toast.LENGTH_SHORT)
									.show();
						}else{
						if (DensityUtil.isMobile(editphone.getText().toString()
								.trim())) {
							username = editname.getText().toString().trim();
							Dbhelper helper = new Dbhelper(FamilyDetials.this, "user.db3", null, 1);
							SQLiteDatabase db = helper.getWritableDatabase();

							ContentValues values = new ContentValues();
							values.put("userid", userid);
							values.put("name", editname.getText().toString()
									.trim());
							values.put("phone", editphone.getText().toString().trim());
							values.put("sex", editsex.getText().toString()
									.trim());
							values.put("birthyear", editbirth.getText()
									.toString().trim());
							values.put("pinghe", pinghe);
							values.put("qixu", qixu);
							values.put("yinxu", yinxu);
							values.put("yangxu", yangxu);
							values.put("tanshi", tanshi);
							values.put("shire", shire);
							values.put("qiyu", qiyu);
							values.put("tebing", tebing);
							values.put("xueyu", xueyu);
							// whereArgs uses the old name from nametext, so the rows are still
							// found when the name itself was edited. All three updates share it.
							String[] whereArgs = new String[] { nametext, String.valueOf(userid) };
							db.update("listcontact", values, "name=? and userid=?", whereArgs);
							// sendupdate and falgedate only receive the new name and userid, which
							// keeps them linked to the renamed member.
							ContentValues valuess = new ContentValues();
							valuess.put("userid", userid);
							valuess.put("name", editname.getText().toString().trim());
							db.update("sendupdate", valuess, "name=? and userid=?", whereArgs);
							db.update("falgedate", valuess, "name=? and userid=?", whereArgs);
							db.close();							
							// The loaded values are refreshed to the saved ones, so pressing save
							// again without edits reports that nothing changed.
							nametext = username;
							sex = editsex.getText().toString().trim();
							birthyear = editbirth.getText().toString().trim();
							phone = editphone.getText().toString().trim();
							Toast.makeText(FamilyDetials.this,
									"修改成功！", Toast.LENGTH_SHORT)
									.show();

						} else {
							Toast.makeText(FamilyDetials.this,
									"亲，手机号格式不正确！", Toast.LENGTH_SHORT)
									.show();
						}
						}
						

				} else {
					Toast.makeText(FamilyDetials.this,
							"亲，内容不能为空！", Toast.LENGTH_SHORT)
							.show();
				}
				}
				break;
			case R.id.back_fst:
				if(dialogHidden){
					// After an edit, the member list is restarted the same way as after a delete
					// so it shows the new details. Otherwise the screen just closes.
					if(changed){
						Intent trueintent = new Intent(FamilyDetials.this,
								FamilyActivity.class);
						startActivity(trueintent);
						FamilyActivity.familyact.finish();
						finish();
					}else{
						finish();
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
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Finishing here closes this screen whenever another activity covers it, including the
		// report and test screens it starts.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}

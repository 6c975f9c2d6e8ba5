/*
 * Shows the signed-in user's contacts as an expandable list, filters it from a search box, and
 * sends taps to the detail, add-contact, home and own-report screens. On each resume, queryData
 * reloads contact names for the userId stored in the "userer" preferences, and showAll posts
 * message 292. The handler turns 292 into a new PinyinAdapter over names; an exact search match
 * posts 291 instead, which shows only that name. Both branches then expand every group and fix the
 * list's height. The dialogHidden flag is cleared while the login prompt is up, and it gates every
 * click path.
 */
package com.belvedex.control;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.healthcheck.R;
import com.belvedex.adapter.PinyinAdapter;
import com.belvedex.db.Dbhelper;
import com.belvedex.entity.Name;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友
 */
public class FamilyActivity extends Activity implements View.OnClickListener {

	// 声明一个元素为分组名称的List
	private List<String> names;
    private PinyinAdapter adapter;
    private RelativeLayout dailog_01;
	private Dbhelper helper;
	private SQLiteDatabase db;
	private Button cancel, ensure, go_back_first;
	private TextView title_02;
	/**
	 * True while the login prompt is hidden; every click handler checks it so nothing navigates
	 * while the prompt shows, and only the prompt's own buttons set it back to true.
	 */
	private Boolean dialogHidden =true;
	private ExpandableListView eListView;
	/**
	 * Static handle to the most recently created instance, set in onCreate.
	 */
	public static FamilyActivity familyact = null;

	private Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// 291 carries the matched name in obj and shows a one-item list; 292 rebuilds the
				// list from the full names list.
				if (msg.what == 291) {
					// EditText -> string -> handlers
					String text = (String) msg.obj;

					// 声明一个集合和元素为分组下的成员
					found = new ArrayList<String>();
					found.add(text);
					// 为视图对象ExpandableListViewObj生成适配器对象，该适配器维护了分组集合和成员元素的集合
					adapter = new PinyinAdapter(FamilyActivity.this, found);
					eListView.setAdapter(adapter);

					int groupCount = adapter.getGroupCount();
					for (int i = 0; i < groupCount; i++) {
						eListView.expandGroup(i);

					}
					// Must run after the expansion, because eListView.getAdapter() returns the
					// flattened rows that are visible, so children of collapsed groups would not
					// be measured.
					setListViewHeight(eListView);
				}

				if (msg.what == 292) {
					adapter = new PinyinAdapter(FamilyActivity.this, names);
					eListView.setAdapter(adapter);

					int groupCount = adapter.getGroupCount();
					for (int i = 0; i < groupCount; i++) {
						eListView.expandGroup(i);
					}
					setListViewHeight(eListView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
    /**
     * One-entry list for the current search match; it is replaced on every 291 message.
     */
    private List<String> found;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family);
		try {
			familyact = this;
		dailog_01 = (RelativeLayout) findViewById(R.id.dailog_01);
		title_02 = (TextView) findViewById(R.id.title_02);
		cancel = (Button) findViewById(R.id.cancel);
		ensure = (Button) findViewById(R.id.ensure);
		
		// 获得控件
		eListView = (ExpandableListView) findViewById(R.id.elist);
        // The same helper is opened again by queryData on each resume and by checkMyReport.
        helper = new Dbhelper(this, "user.db3", null, 1);
		EditText searchedit = (EditText) findViewById(R.id.family_search_id);
		TextView added_number=(TextView) findViewById(R.id.added_number_id);
		TextView mylight=(TextView) findViewById(R.id.mybaogao);
		go_back_first = (Button) findViewById(R.id.go_back_first);
		go_back_first.setOnClickListener(this);
		mylight.setOnClickListener(this);
	
		added_number.setOnClickListener(this);
		searchedit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			// Before each edit the full list is queued (292), so text that no longer matches
			// brings back all names.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				// string -> handler -> adapter
				showAll();
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an exact, case-sensitive match of a whole name filters the list. Its 291 is
				// queued after the 292 from beforeTextChanged, so the handler shows the match
				// last. names must already be filled by onResume.
				for (int i = 0; i < names.size(); i++) {
					if (names.get(i).equals(s.toString())) {
						showFound(s.toString());
					}
				}

			}

		});

		//点击事件	 
		 eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child row holds the contact name, which FamilyDetials receives as username;
				// returning false does not mark the click as consumed.
				if(dialogHidden){
				ExpandableListAdapter listAdapter = parent
						.getExpandableListAdapter();
				String name = (String) listAdapter.getChild(groupPosition,
						childPosition);
				Intent detialsintent = new Intent(FamilyActivity.this,
						FamilyDetials.class);
				detialsintent.putExtra("username", name);
				startActivity(detialsintent);
				}
				return false;
			}
		});
    } catch (Exception e) {
		e.printStackTrace();
	}
	}

	// 查询所有
	public void queryData(Dbhelper dbhelper) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		dbhelper.onCreate(db);
		names = new ArrayList<String>();
		SharedPreferences settings = getSharedPreferences("userer", MODE_PRIVATE);
		// Falls back to userId 0 and name "0" when nothing is stored; rows whose name equals the
		// user's own name are left out.
		Long userid = settings.getLong("userId", 0);
		String username = settings.getString("name", "0");
		Cursor cur = db.rawQuery("select * from listcontact where userid='"
				+ userid + "'", null);
		// Each row is read once: the first moveToNext lands on row 0, the for loop walks every
		// position to the last one, and the next moveToNext then fails. With 3 rows, positions 0,
		// 1 and 2 are read and the while ends.
		while (cur.moveToNext()) {

			for (int i = 0; i < cur.getCount(); i++) {
				Name name = new Name();
				cur.moveToPosition(i);
				name.setName(cur.getString(2));
				if (!name.getName().equals(username)) {
					names.add(name.getName());
				}
			}
		}
		cur.close();
		db.close();
	}

	private void showAll() {
		// Going through hand, rather than touching the adapter directly, makes the list update run
		// on a later pass of the main looper, after the current text callback returns.
		Message mess = new Message();
		mess.what = 292;
		hand.sendMessage(mess);
	}

	private void showFound(String text) {
		Message mess = new Message();
		mess.what = 291;
		mess.obj = text;
		hand.sendMessage(mess);
	}

	private void setListViewHeight(ExpandableListView listView) throws Exception {
		// Sums the unconstrained height of each flattened row plus one divider between each pair.
		// For example, 3 rows of 40 px with 2 px dividers give 120 + 4 = 124 px. Every caller
		// passes eListView, so the adapter read here matches the view being resized.
		ListAdapter listAdapter = eListView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int totalheight2 = listView.getDividerHeight()
				* (listAdapter.getCount() - 1);
		params.height = totalHeight + totalheight2;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
		
			case R.id.go_back_first:
			// Going home also finishes this activity; adding a contact keeps it on the back stack.
			if(dialogHidden){
				Intent intent = new Intent(this, CenterActivity.class);
				startActivity(intent);
				finish();}
				break;
		
			case R.id.added_number_id:
				if(dialogHidden){
				Intent familybutt = new Intent(this, AddFamilyActivity.class);
				startActivity(familybutt);}
				break;
				
				case R.id.mybaogao:
					if(dialogHidden){
					checkMyReport();}
					break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 判断本机是否有我的账号
	 * @throws Exception
	 */
	private void checkMyReport() throws Exception {
		SharedPreferences settings = getSharedPreferences("userer", MODE_PRIVATE);
		String name=settings.getString("name", "");
		// An empty stored name means nobody is logged in, and that case shows the login prompt
		// instead.
		if(!name.equals("")){
			db = helper.getWritableDatabase();
			Cursor curs=db.query("listcontact",	new String[] { "name","sex","birthyear","phone"},"name=?", new String[]{name},null, null,null);
				String nametext = null;
				// Keeps the name from the last matching row; null means the user has no
				// listcontact row yet.
				while (curs.moveToNext()) {
					nametext=curs.getString(0);	
				}
				if( nametext==null||!(nametext.equals(name))){
					// The missing row is built from preferences: the sex flag becomes 男 when true
					// and 女 otherwise, and the int age (default 1970) is stored as text in
					// birthyear.
					boolean sex=settings.getBoolean("sex", false);
					String sexText;
					if(sex){
						sexText="男";
					}else{
						sexText="女";
					}
					String phonenumber=settings.getString("phonenumber", "");
					String age=settings.getInt("age", 1970)+"";
					SharedPreferences sett = getSharedPreferences("userer", MODE_PRIVATE);
					Long userid = sett.getLong("userId", 0);
					ContentValues values = new ContentValues();
					values.put("userid", userid);
					values.put("name", name);
					values.put("phone", phonenumber);
					values.put("sex", sexText);
					values.put("birthyear", age);
					ContentValues valueste=new ContentValues();
					valueste.put("userid",userid);
					valueste.put("name",name);
					// The same values go into listcontact and sendupdate; falgedate gets only
					// userid and name.
					db.insert("listcontact", null, values);
					db.insert("sendupdate", null, values);
					db.insert("falgedate",null,valueste);
				}
				db.close();	
				curs.close();
				Intent detialsintent = new Intent(FamilyActivity.this, FamilyDetials.class);
				detialsintent.putExtra("username", name);
				// Unlike a list tap, this intent also carries the extra myBaogao.
				detialsintent.putExtra("myBaogao", "myBaogao");
				startActivity(detialsintent);
		}else{
			showLoginDialog();
		}	
	}

	/**
	 * 弹出对话框,调往登录界面
	 */
	private void showLoginDialog() throws Exception {
		// Listeners are attached each time the prompt opens. Both buttons hide the prompt and set
		// dialogHidden back to true, and ensure also opens LoginActivity.
		if (dialogHidden) {
			dailog_01.setVisibility(View.VISIBLE);
			title_02.setText("　　亲，您还未登录，登录后才能查看您的报告！\n是否登录?");
			dialogHidden = false;
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dailog_01.setVisibility(View.GONE);
					dialogHidden = true;
				}
			});
			ensure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dailog_01.setVisibility(View.GONE);
					Intent intent = new Intent(FamilyActivity.this, LoginActivity.class);
					startActivity(intent);
					dialogHidden = true;
				}
			});
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause and the resume to the Umeng analytics agent.
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
        // Reloading here refreshes the list each time the screen returns, for example from
        // AddFamilyActivity or login. names must be filled before showAll queues 292.
        queryData(helper);
        showAll();// 用新查到的 names 重建列表
	
	}

	

}

/*
 * Main hub screen that starts a push client, sizes and runs an auto-rotating image carousel with
 * indicator dots, builds a drop-down menu, wires the navigation tiles, and starts a background
 * upload of a pending report. Every tap on a tile or button goes through one onClick switch. Tiles
 * that need a user read "userId" from the "userer" preferences, where 0 means not logged in, and
 * show a login prompt instead. The upload chain runs upLoad on a worker thread,
 * uploadReportRequest on a second thread, and handler on the main thread; handler marks the row
 * done and calls upLoad again for the next pending one.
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
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcheck.R;
import com.google.gson.Gson;
import com.belvedex.adapter.ViewPagerAdapter;
import com.belvedex.db.Dbhelper;
import com.belvedex.entity.Result;
import com.belvedex.entity.Url;
import com.belvedex.utils.ApiClient;
import com.belvedex.viewpager.ZoomOutPageTransformer;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述:主页面
 */
public class CenterActivity extends Activity implements OnClickListener {

	private Button personinfo;// 个人信息
	private ImageView company;// 公司描述页面
	private ImageView lookreport;// 报告查询页面
	private ImageView tizhi;// 自我体质测评页面
	private DisplayMetrics metrics;
	private ImageView productshow_id;
	private int width;

	/**
	 * Set to false after a tile launches its screen and back to true in onResume, so a quick
	 * second tap cannot start another screen before the user returns here.
	 */
	private boolean canStart = true;
	// popwindow
	private Button image;
	private PopupWindow pwMyPopWindow;
	private ListView lvPopupList;
	/**
	 * Multiplier for the popup height in iniPopupWindow: with a measured list height h, the height
	 * becomes (h + 25) * 4.
	 */
	private int NUM_OF_VISIBLE_LIST_ROWS = 4;
	String[] popString = { "功能介绍", "常见问题", "版本信息", "联系我们", "二维码" };
	int[] popId = { R.drawable.pop_01, R.drawable.pop_02, R.drawable.pop_03,
			R.drawable.pop_04, R.drawable.pop_05 };
	private View popLayout;

	// viewpager图片轮播
	private ViewPager mViewPager;
	private ViewPagerAdapter viewadAdapter;
	private LinearLayout bottom;// 底部布局
	private Runnable runnable;
	private ArrayList<View> views;// 被viewpager包含的view的集合
	private int[] images = { R.drawable.home_01, R.drawable.home_02,
			R.drawable.home_03, R.drawable.home_04 };

	private List<View> dots = new ArrayList<View>();// 底部小点的集合
	/**
	 * -1 means no dot is highlighted yet, so the first selectIndex call skips clearing a previous
	 * dot.
	 */
	private int oldindex = -1;// 因为底部小点个变化,所以需要定义一个记录
	/**
	 * Delay in milliseconds before the carousel advances; onPageSelected restarts the same delay
	 * after every page change.
	 */
	private int autoChangeTime = 3000;// 轮播间隔时间
	private SQLiteDatabase db;
	private Dbhelper helper;
	private long userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center);

		// All setup steps share one try, so an exception in any of them skips the rest; for
		// example, a failure inside initview leaves the popup unbuilt and the upload unstarted.
		try {
			PushManager.getInstance().initialize(this.getApplicationContext());

			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// width must be set before initview, which derives the pager size from it.
			width = metrics.widthPixels;
			initview();// 初始化view
			iniPopupWindow();
			upLoad();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.person_info:// 个人信息点击
				// The user id is read fresh from preferences on every click, so a login finished
				// in another screen takes effect here without recreating this activity.
				SharedPreferences settings = getSharedPreferences("userer", MODE_PRIVATE);
				long userId = settings.getLong("userId", 0);
				if (userId == 0) {
					showLoginDialog("提示\n\n亲，登录后才有个人信息！\n是否登录？");
				} else {
					Intent comintent = new Intent(CenterActivity.this,
							PersonInfo.class);
					startActivity(comintent);
				}
				break;

			case R.id.popwindow_id:
				// The same button toggles the menu: a tap while it is showing closes it, otherwise
				// it drops down under the button.
				if (pwMyPopWindow.isShowing()) {
					pwMyPopWindow.dismiss();// 关闭
				} else {
					pwMyPopWindow.showAsDropDown(v);// 显示
				}
				break;

			case R.id.tizhicehi_id:// 体质测试点击事件,跳转到体质测试页面
				if (canStart) {
					SharedPreferences prefer = getSharedPreferences("userer", MODE_PRIVATE);
					userid = prefer.getLong("userId", 0);
					if (userid != 0) {
						Intent intent = new Intent(CenterActivity.this,
								BodyCheckLoginActivity.class);
						startActivity(intent);
						// Only set after a successful launch, so the login prompt path leaves taps
						// enabled.
						canStart = false;
					} else {
						showLoginDialog("提示\n\n亲，登录后才能测评！\n是否登录？");
					}
				}
				break;
			case R.id.lookreport_id:// 查询报告点击事件,跳转到查询报告页面
				if (canStart) {
					SharedPreferences sp = getSharedPreferences("userer", MODE_PRIVATE);
					userid = sp.getLong("userId", 0);
					if (userid != 0) {
						Intent lookintent = new Intent(CenterActivity.this,
								FamilyActivity.class);
						startActivity(lookintent);
						canStart = false;
					} else {
						showLoginDialog("提示\n\n亲，登录后才能查看报告！\n是否登录？");
					}
				}
				break;
			case R.id.productshow_id:// 产品展示点击事件,跳转到产品展示页面
				// The product and company tiles need no login and go straight to their screens.
				if (canStart) {
					Intent intentproduct = new Intent(CenterActivity.this,
							ProductMoreActivity.class);
					startActivity(intentproduct);
					canStart = false;
				}
				break;
			case R.id.company_id:// 公司简介点击事件,跳转到公司简介页面
				if (canStart) {
					Intent comintent = new Intent(CenterActivity.this,
							CompanyDescriptionActivity.class);
					startActivity(comintent);
					canStart = false;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 提示登录
	private void showLoginDialog(String text) throws Exception {
		// The custom dio_login layout is set on the dialog's window after show(), and the text and
		// both buttons are looked up in that layout; cancel only dismisses, confirm opens
		// LoginActivity and then dismisses.
		final AlertDialog dlg = new AlertDialog.Builder(CenterActivity.this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dio_login);
		TextView teltes = (TextView) window.findViewById(R.id.teltes);
		teltes.setText(text);
		TextView tv_cancel = (TextView) window.findViewById(R.id.quxiao);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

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
				Intent intent = new Intent(CenterActivity.this,
						LoginActivity.class);
				startActivity(intent);
				dlg.dismiss();
			}
		});
	}

	// 初始化下拉弹出菜单
	private void iniPopupWindow() throws Exception {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popwindow, null);

		lvPopupList = (ListView) layout.findViewById(R.id.lv_popup_list);
		pwMyPopWindow = new PopupWindow(layout);

		pwMyPopWindow.setFocusable(true);
		lvPopupList.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call and convertView is not reused; position
				// indexes popString and popId in parallel, so both arrays must keep the same order
				// and the length that getCount reports.
				popLayout = inflater.inflate(R.layout.popwindow_item, null);
				((TextView) popLayout.findViewById(R.id.tv_list_item))
						.setText(popString[position]);
				((ImageView) popLayout.findViewById(R.id.tv_list_image))
						.setBackgroundResource(popId[position]);
				return popLayout;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				// Fixed at 5, matching the lengths of popString and popId.
				return 5;
			}
		});

		lvPopupList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Entries are dispatched by their label text, so renaming a string in popString
				// without changing its branch leaves that entry only closing the popup.
				String s = popString[position];
				if (s.equals("功能介绍")) {
					Intent intent = new Intent(CenterActivity.this,
							PopFunctionIntroduction.class);
					startActivity(intent);
				} else if (s.equals("常见问题")) {
					Intent intent = new Intent(CenterActivity.this,
							PopFreQuestions.class);
					startActivity(intent);
				} else if (s.equals("版本信息")) {
					Intent intent = new Intent(CenterActivity.this,
							PopVersion.class);
					startActivity(intent);
				} else if (s.equals("联系我们")) {
					Intent intent = new Intent(CenterActivity.this,
							PopContactUs.class);
					startActivity(intent);
				} else if (s.equals("二维码")) {
					Intent intent = new Intent(CenterActivity.this,
							PopTowcode.class);
					startActivity(intent);
					overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
				}
				pwMyPopWindow.dismiss();// 响应点击事件之后关闭拉窗
			}
		});

		// The list is measured with no size limits so its natural width and height can size the
		// popup before it is ever shown.
		lvPopupList.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth());// 调整宽度
		pwMyPopWindow
				.setHeight((lvPopupList.getMeasuredHeight() + 25) * NUM_OF_VISIBLE_LIST_ROWS);// 调整高度
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.home_bg_menu));
		// Together with the background drawable set above, this lets a tap outside the popup close
		// it.
		pwMyPopWindow.setOutsideTouchable(true);
	}

	// 初始化各个控件
	private void initview() throws Exception {

		bottom = (LinearLayout) findViewById(R.id.img_play_ricon);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		ViewGroup.LayoutParams para;
		para = mViewPager.getLayoutParams();

		// The pager is 40 px narrower than the screen and keeps a 717:447 aspect ratio; for a 1080
		// px screen it is 1040 wide and 1040 * 447 / 717 = 648 px tall after integer division.
		para.width = width - 40;
		para.height = (width - 40) * 447 / 717;
		mViewPager.setLayoutParams(para);
		views = new ArrayList<View>();

		// 将view添加到集合当中
		for (int imgId : images) {

			// Each image gets one page and one dot in the same loop pass, so a dot's index in dots
			// equals its page index.
			ImageView img = new ImageView(getApplicationContext());
			img.setScaleType(ScaleType.CENTER_CROP);
			img.setBackgroundResource(imgId);

			views.add(img);

			ImageView img01 = new ImageView(CenterActivity.this);
			img01.setBackgroundResource(R.drawable.dotn);
			img01.setScaleType(ScaleType.FIT_CENTER);
			// Dots are 12 by 12 pixels with an 8 pixel margin on every side.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);

			// 设置一个小点的宽度和高度,还有外边距
			lp.setMargins(8, 8, 8, 8);

			img01.setLayoutParams(lp);

			// 将小点添加到底部区域
			bottom.addView(img01);

			// 将小点也添加到集合当中
			dots.add(img01);
		}

		// Highlights the first dot so the indicator matches page 0 before any page change fires.
		selectIndex(0);

		// adapter
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

		viewadAdapter = new ViewPagerAdapter(CenterActivity.this, views);
		mViewPager.setAdapter(viewadAdapter);
		mViewPager.setCurrentItem(0);

		// 三秒自动切换
		runnable = new Runnable() {

			@Override
			public void run() {
				// Wraps past the last page; with 4 pages, from page 3 next is 4, which is not
				// below the count, so it becomes 0.
				int next = mViewPager.getCurrentItem() + 1;
				if (next >= viewadAdapter.getCount()) {
					next = 0;
				}
				// The runnable does not repost itself; the loop continues because the page change
				// it causes triggers onPageSelected, which schedules the next run.
				viewHandler.sendEmptyMessage(next);
			}
		};

		// First scheduling of the carousel; later ones come from onPageSelected.
		viewHandler.postDelayed(runnable, autoChangeTime);

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				try {
					selectIndex(arg0);
					// Removing before posting keeps at most one pending run and makes a manual
					// swipe restart the full three-second wait.
					viewHandler.removeCallbacks(runnable);
					viewHandler.postDelayed(runnable, autoChangeTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 跳转页面
		company = (ImageView) findViewById(R.id.company_id);
		lookreport = (ImageView) findViewById(R.id.lookreport_id);
		tizhi = (ImageView) findViewById(R.id.tizhicehi_id);
		productshow_id = (ImageView) findViewById(R.id.productshow_id);
		personinfo = (Button) findViewById(R.id.person_info);

		tizhi.setOnClickListener(this);
		lookreport.setOnClickListener(this);
		company.setOnClickListener(this);
		personinfo.setOnClickListener(this);
		image = (Button) findViewById(R.id.popwindow_id);
		image.setOnClickListener(this);
		productshow_id.setOnClickListener(this);

	}



	/**
	 * Clears the previously selected dot and highlights the one at index; index must lie within
	 * dots, or the list lookup throws.
	 */
	public void selectIndex(int index) throws Exception {

		if (oldindex != -1) {
			dots.get(oldindex).setBackgroundResource(R.drawable.dotn);
		}

		dots.get(index).setBackgroundResource(R.drawable.dotc);
		oldindex = index;
	}

	private void setCurView(int position) throws Exception {
		// Positions below zero or above the page count are ignored.
		if (position < 0 || position > viewadAdapter.getCount()) {
			return;
		}

		mViewPager.setCurrentItem(position);
	}

	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				setCurView(msg.what);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * True for 2.5 seconds after a first back press, the window in which a second press exits.
	 */
	private boolean is2Callback = false;

	/**
	 * 双击返回键退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press shows a hint and arms the flag, a second press within 2500 ms kills this
		// process, and returning true stops the default back handling from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (is2Callback == false) {
				is2Callback = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						is2Callback = false;
					}
				}, 2500);
			} else {
				// 获取PID
				int pid = android.os.Process.myPid();
				// 该函数的作用是：杀死一个进程
				android.os.Process.killProcess(pid);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the flag from the last falgedate row read; starts as "true" so no upload happens
	 * unless a row sets it otherwise.
	 */
	private String falge = "true";
	String username = "";
	String date, birthyear, sex, phone;
	List<Map<String, String>> moreList;

	/**
	 * Runs on a new thread: reads this user's falgedate rows, stopping at the first whose flag is
	 * "false"; if a name was found and the flag is "false" or null, it reads that name's
	 * sendupdate row and hands the values to uploadReportRequest.
	 */
	private void upLoad() {
		try {
			new Thread(new Runnable() {
				public void run() {
					SharedPreferences settings = CenterActivity.this
							.getSharedPreferences("userer", MODE_PRIVATE);
					userid = settings.getLong("userId", 0);
					// A stored id of 0 means no logged-in user, so nothing is read or uploaded.
					if (settings.getLong("userId", 0) == 0) {

					} else {
						helper = new Dbhelper(CenterActivity.this, "user.db3",
								null, 1);
						db = helper.getWritableDatabase();
						Cursor curste = db.query("falgedate", new String[] {
								"falge", "name" }, "userid=?",
								new String[] { userid + "" }, null, null, null);
						while (curste.moveToNext()) {
							falge = curste.getString(0);
							username = curste.getString(1);
							if (falge != null && falge.equals("false")) {
								break;
							}
						}
						curste.close();

						if (username != null && !username.equals("")
								&& (falge == null || falge.equals("false"))) {
							Cursor curs = db
									.query("sendupdate", new String[] { "sex",
											"birthyear", "phone", "date" },
											"name=? and userid=?",
											new String[] { username,
													userid + "" }, null, null,
											null);
							// If several sendupdate rows match, the values from the last one are
							// used.
							while (curs.moveToNext()) {
								sex = curs.getString(0);
								birthyear = curs.getString(1);
								phone = curs.getString(2);
								date = curs.getString(3);
							}
							boolean gender;
							// Only the exact value "女" maps to false; any other value, including
							// null, maps to true.
							if (sex != null && sex.equals("女")) {
								gender = false;
							} else {
								gender = true;
							}

							uploadReportRequest(settings.getLong("userId", 0) + "",
									username, gender, phone, birthyear, date);
							curs.close();
						}

						db.close();
					}
				};
			}).start();

		} catch (Exception e) {
			
		}

	}

	/**
	 * Builds a GET request by joining the parameters onto the base query string, parses the reply
	 * with Gson into Result, and sends handler one message: SUCCESS with the Result, or ERROR when
	 * the reply is null, parses to null, or any step throws.
	 */
	private void uploadReportRequest(final String userId, final String realName,
			final boolean gender, final String mobile,
			final String birthYear, final String date) {
		new Thread(new Runnable() {

			public void run() {
				Message msg = new Message();
				try {
					String url = Url.SCBG + "&userId=" + userId
							+ "&person.realName=" + realName
							+ "&person.gender=" + gender + "&person.mobile="
							+ mobile + "&person.birthYear=" + birthYear + date;
					String json = ApiClient.Get(url);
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
	 * 状态码
	 */
	private static int ERROR = 100;
	private static int SUCCESS = 101;
	/**
	 * ERROR messages are ignored; on SUCCESS with status "0" the matching falgedate row is set to
	 * "true" and upLoad runs again, so the chain repeats until no "false" row is left, a request
	 * fails, or the status is not "0".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == ERROR) {

				} else if (msg.what == SUCCESS) {
					Result entry = (Result) msg.obj;
					if (entry.getStatus().equals("0")) {
						helper = new Dbhelper(CenterActivity.this, "user.db3",
								null, 1);
						db = helper.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put("userid", userid);
						values.put("name", username);
						values.put("falge", "true");
						db.update("falgedate", values, "name=? and userid=?",
								new String[] { username, userid + "" });
						db.close();
						upLoad();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables tile navigation once this screen is back in front.
		canStart = true;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending carousel runnable and any queued page messages so the pager is not
		// moved after the activity is destroyed.
		viewHandler.removeCallbacksAndMessages(null);// 停止轮播
	}
}

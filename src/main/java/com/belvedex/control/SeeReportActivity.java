/*
 * Shows a report screen with seven tabs, each swapping its own fragment into one frame. On
 * creation it reads a user name and a score array from the launching intent. It picks the highest
 * and second-highest score positions and writes the matching asset link set and both positions
 * back onto the activity's own intent. It then checks a local SQLite flag for this user and name
 * on a background thread; if the flag is null or "false", it reads profile fields and sends them
 * over HTTP. A reply with status "0", handled on the main thread, sets that flag to "true". The
 * share button saves a screenshot to a file, then opens a share popup whose result callbacks come
 * back through handleMessage.
 */
package com.belvedex.control;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.example.healthcheck.R;
import com.google.gson.Gson;
import com.belvedex.db.Dbhelper;
import com.belvedex.entity.BodylinkEntity;
import com.belvedex.entity.Result;
import com.belvedex.entity.Url;
import com.belvedex.fragment.FoodsuggestFragment;
import com.belvedex.fragment.LifeGuideFragment;
import com.belvedex.fragment.MeridianssuggestFragment;
import com.belvedex.fragment.MyProductFragment;
import com.belvedex.fragment.SpiritUpkeepFragment;
import com.belvedex.fragment.SportsuggestFragment;
import com.belvedex.fragment.TestreportFragment;
import com.belvedex.screenshot.ScreenShot;
import com.belvedex.sharesdk.wxapi.ShareModel;
import com.belvedex.sharesdk.wxapi.SharePopupWindow;
import com.belvedex.utils.ApiClient;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ 查看报告
 * 
 */
public class SeeReportActivity extends FragmentActivity implements PlatformActionListener,Handler.Callback,View.OnClickListener {

	private FragmentManager fragmentManager;
	private Button testreport;
	private Button sportreport;
	private Button spirit;
	private Button lifeguide;
	private Button foodsuggest;
	private Button myproduct;
	private Button meridians;
	private Fragment  sportFragment;
	private Fragment  foodsuggestfragment;
	private Fragment  myproductfragment;
	private Button go_back_first;
	private Fragment meridiansfragment;
	private Fragment  spiritupkeepfragment;
	private Fragment  lifeguidefragment;
	private Fragment  testreportfragment;
	private Button shareButton;
	private FrameLayout seereportfragemnt;
	private SharePopupWindow share;
	/**
	 * Message codes for the upload handler. They differ from the 0 and 1 that the share callbacks
	 * use, although the two paths go to different handlers anyway.
	 */
	private static int ERROR=100;
	private static int SUCCESS=101;
	private String username;
	private String date;
	private String sex;
	private String birthyear;
	private String phone;
	private SQLiteDatabase db;
	private Dbhelper helper;
	LinearLayout linear;
	/**
	 * Nine link sets, filled in initdata; their add order is what a score position maps to.
	 */
	private List<BodylinkEntity> bodylinklist;
	/**
	 * Scores from the "allcores" extra; they may be null, in which case no link or index extras
	 * are written.
	 */
	private int[] alls;
	/**
	 * Both maxima start at 0 and the indexes start at 0, so if every score is 0 or below, both
	 * positions stay at 0.
	 */
	private int  firstindex=0;
	private int firstmax=0;
	private int  twicemax=0;
	private int twiceindex=0;
	private long userid;
	/**
	 * Selected tab, 1 to 7 in onClick order; onStart only installs a fragment when this is 1.
	 */
	private int currentTab=1;
	/**
	 * Starts as "true", so an upload happens only when a stored row reads null or "false".
	 */
	private String falge = "true";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seereport);
		// The share library is started here and stopped in onDestroy, which brackets every use of
		// the share popup.
		ShareSDK.initSDK(this);
		fragmentManager=getSupportFragmentManager();
		Intent intent=getIntent();
		username = intent.getStringExtra("username");
		alls = (int[]) intent.getSerializableExtra("allcores");
		// initdata must run while alls and username are set; upLoad then reuses username for its
		// queries.
		initdata();
		initview();
		upLoad();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);  

	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		// what = 0 gets no toast in handleMessage; the popup is only dismissed.
		Message msg = new Message();
		msg.what=0;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// what is left at its default 0, so a completed share is handled like a cancel. arg1, arg2
		// and obj are filled, but handleMessage never reads them.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// what = 1 is the only value for which handleMessage shows the failure toast.
		Message msg = new Message();
		msg.what=1;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what==1){
			Toast.makeText(this,"分享失败", Toast.LENGTH_SHORT).show();
		}
		if(share != null) {
			share.dismiss();
		}
		// As a Handler.Callback, returning false leaves the message unconsumed, so the dispatching
		// Handler's own handleMessage also gets it.
		return false;
	}
	private void initdata(){
		bodylinklist=new ArrayList<BodylinkEntity>();
		BodylinkEntity pinghelink=new BodylinkEntity("file:///android_asset/pinghetest.html","file:///android_asset/pinghesport.html",
				"file:///android_asset/pinghebody.html","file:///android_asset/pinghemyproduct.html",
				"file:///android_asset/pinghemeridians.html","file:///android_asset/pinghespirit.html",
				"file:///android_asset/pinghelifeguide.html");
		BodylinkEntity qixulink=new BodylinkEntity("file:///android_asset/qixutest.html","file:///android_asset/qixusport.html",
				"file:///android_asset/qixubody.html","file:///android_asset/qixumyproduct.html",
				"file:///android_asset/qixumeridians.html","file:///android_asset/qixuspirit.html",
				"file:///android_asset/qixulifeguide.html");
		BodylinkEntity yinxulink=new BodylinkEntity("file:///android_asset/yinxutest.html","file:///android_asset/yinxusport.html",
				"file:///android_asset/yinxubody.html","file:///android_asset/yinxumyproduct.html",
				"file:///android_asset/yinxumeridians.html","file:///android_asset/yinxuspirit.html",
				"file:///android_asset/yinxulifeguide.html");
		BodylinkEntity yangxulink=new BodylinkEntity("file:///android_asset/yangxutest.html","file:///android_asset/yangxusport.html",
				"file:///android_asset/yangxubody.html","file:///android_asset/yangxumyproduct.html",
				"file:///android_asset/yangxumeridians.html","file:///android_asset/yangxuspirit.html",
				"file:///android_asset/yangxulifeguide.html");
		BodylinkEntity tanshilink=new BodylinkEntity("file:///android_asset/tanshitest.html","file:///android_asset/tanshisport.html",
				"file:///android_asset/tanshibody.html","file:///android_asset/tanshimyproduct.html",
				"file:///android_asset/tanshimeridians.html","file:///android_asset/tanshispirit.html",
				"file:///android_asset/tanshilifeguide.html");
		BodylinkEntity shirelink=new BodylinkEntity("file:///android_asset/shiretest.html","file:///android_asset/shiresport.html",
				"file:///android_asset/shirebody.html","file:///android_asset/shiremyproduct.html",
				"file:///android_asset/shiremeridians.html","file:///android_asset/shirespirit.html",
				"file:///android_asset/shirelifeguide.html");
		BodylinkEntity qiyulink=new BodylinkEntity("file:///android_asset/qiyutest.html","file:///android_asset/qiyusport.html",
				"file:///android_asset/qiyubody.html","file:///android_asset/qiyumyproduct.html",
				"file:///android_asset/qiyumeridians.html","file:///android_asset/qiyuspirit.html",
				"file:///android_asset/qiyulifeguide.html");
		BodylinkEntity tebinglink=new BodylinkEntity("file:///android_asset/tebingtest.html","file:///android_asset/tebingsport.html",
				"file:///android_asset/tebingbody.html","file:///android_asset/tebingmyproduct.html",
				"file:///android_asset/tebingmeridians.html","file:///android_asset/tebingspirit.html",
				"file:///android_asset/tebinglifeguide.html");
		BodylinkEntity xueyulink=new BodylinkEntity("file:///android_asset/xueyutest.html","file:///android_asset/xueyusport.html",
				"file:///android_asset/xueyubody.html","file:///android_asset/xueyumyproduct.html",
				"file:///android_asset/xueyumeridians.html","file:///android_asset/xueyuspirit.html",
				"file:///android_asset/xueyulifeguide.html");
		bodylinklist.add(pinghelink);
		bodylinklist.add(qixulink);
		bodylinklist.add(yinxulink);
		bodylinklist.add(yangxulink);
		bodylinklist.add(tanshilink);
		bodylinklist.add(shirelink);
		bodylinklist.add(qiyulink);
		bodylinklist.add(tebinglink);
		bodylinklist.add(xueyulink);
		// Example: alls = {3, 8, 5, 8}. The first loop uses a strict <, so it keeps the first 8,
		// at index 1. The second loop skips index 1 and climbs 3, 5, 8, ending at index 3. A tie
		// therefore puts the tied position second. Both indexes must be below nine for get to
		// succeed.
		if(alls!=null){
		for(int i=0;i<alls.length;i++){
			if(firstmax< alls[i]){
				firstmax=alls[i];
				firstindex=i;
			}
		}
		for(int j=0;j<alls.length;j++){
			if (j!=firstindex){
				if(twicemax<alls[j]){
					twicemax=alls[j];
					twiceindex=j;
				}
			}
		}
			// The extras go onto this activity's own intent, where getIntent() returns them for
			// any later reader.
			getIntent().putExtra("link", bodylinklist.get(firstindex));
			int[] index=new int[2];
			index[0]=firstindex;
			index[1]=twiceindex;
			getIntent().putExtra("username", username);
			getIntent().putExtra("index", index);
	}
	}
	/**
	 * All seven fragments are rebuilt on every start. If a tab other than 1 is current, no
	 * transaction runs, so the frame keeps its old fragment while the fields hold new instances
	 * used on the next tab click.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		sportFragment=new SportsuggestFragment();
		foodsuggestfragment=new FoodsuggestFragment();
		myproductfragment=new MyProductFragment();
		meridiansfragment=new MeridianssuggestFragment();
		spiritupkeepfragment=new SpiritUpkeepFragment();
		lifeguidefragment=new LifeGuideFragment();
		testreportfragment=new TestreportFragment();
		FragmentTransaction tran=fragmentManager.beginTransaction();
		if(currentTab==1){
			tran.replace(R.id.seereport_fragment_id, testreportfragment);
			tran.commit();
		}
	}
	private void initview(){
		testreport=(Button) findViewById(R.id.testreport_btn_id);
		testreport.setOnClickListener(this);
		sportreport=(Button) findViewById(R.id.sportsuggest_btn_id);
		sportreport.setOnClickListener(this);
		spirit=(Button)findViewById(R.id.spiritupkeep_btn_id);
		spirit.setOnClickListener(this);
		lifeguide=(Button) findViewById(R.id.lifeguide_btn_id);
		lifeguide.setOnClickListener(this);
		foodsuggest=(Button) findViewById(R.id.foodsuggest_btn_id);
		foodsuggest.setOnClickListener(this);
		myproduct=(Button) findViewById(R.id.myproducrt_btn_id);
		myproduct.setOnClickListener(this);
		seereportfragemnt=(FrameLayout) findViewById(R.id.seereport_fragment_id);
		meridians=(Button) findViewById(R.id.meridianssuggest_btn_id);
		meridians.setOnClickListener(this);
		go_back_first=(Button) findViewById(R.id.go_back_first);
		go_back_first.setOnClickListener(this);
		shareButton = (Button) findViewById(R.id.share);
		shareButton.setOnClickListener(this);
	}
	/**
	 * Resets all seven tab buttons to their unselected drawables before onClick highlights one.
	 * The test report tab resets to ...11 and is highlighted with ...01.
	 */
	private void initBackground(){
		testreport.setBackgroundResource(R.drawable.report_btn_evaluating11);
		sportreport.setBackgroundResource(R.drawable.report_btn_sport_nor02);
		spirit.setBackgroundResource(R.drawable.report_btn_spirit_nor03);
		lifeguide.setBackgroundResource(R.drawable.report_btn_life_nor04);
		foodsuggest.setBackgroundResource(R.drawable.report_btn_diet_nor05);
		myproduct.setBackgroundResource(R.drawable.report_btn_product_nor06);
		meridians.setBackgroundResource(R.drawable.report_btn_main_nor07);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Finishing after starting FamilyActivity removes this screen, so back does not return to
		// it.
		case R.id.go_back_first:
			Intent intent=new Intent(this,FamilyActivity.class);
			startActivity(intent);
			finish();
		break;
		case R.id.share:
			// The screenshot is written before the popup is built, so the file at filePath exists
			// when its path is handed to the share model.
			screenShot();
			sharesdk();
			break;
		case R.id.testreport_btn_id:
			currentTab=1;
			initBackground();
			testreport.setBackgroundResource(R.drawable.report_btn_evaluating01);
			FragmentTransaction tran=fragmentManager.beginTransaction();
			tran.replace(R.id.seereport_fragment_id, testreportfragment);
			tran.commit();
		break;
		case R.id.sportsuggest_btn_id:
			currentTab=2;
			initBackground();
			sportreport.setBackgroundResource(R.drawable.report_btn_sport_pre22);
			FragmentTransaction sporttran=fragmentManager.beginTransaction();
			sporttran.replace(R.id.seereport_fragment_id, sportFragment);
			sporttran.commit();
		break;
		case R.id.spiritupkeep_btn_id:
			currentTab=3;
			initBackground();
			spirit.setBackgroundResource(R.drawable.report_btn_spirit_pre33);
			FragmentTransaction spiritupkeeptran = fragmentManager.beginTransaction();
			spiritupkeeptran.replace(R.id.seereport_fragment_id, spiritupkeepfragment);
			spiritupkeeptran.commit();
		break;	
		case R.id.lifeguide_btn_id:
			currentTab=4;
			initBackground();
			lifeguide.setBackgroundResource(R.drawable.report_btn_life_pre44);
			FragmentTransaction lifeguidetran = fragmentManager.beginTransaction();
			lifeguidetran.replace(R.id.seereport_fragment_id, lifeguidefragment);
			lifeguidetran.commit();
		break;
		case R.id.foodsuggest_btn_id:
			currentTab=5;
			initBackground();
			foodsuggest.setBackgroundResource(R.drawable.report_btn_diet_pre55);
			FragmentTransaction foodtran = fragmentManager.beginTransaction();
			foodtran.replace(R.id.seereport_fragment_id, foodsuggestfragment);
			foodtran.commit();
		break;	
		case R.id.myproducrt_btn_id:
			currentTab=6;
			initBackground();
			myproduct.setBackgroundResource(R.drawable.report_btn_product_pre66);
			FragmentTransaction myproducttran = fragmentManager.beginTransaction();
			myproducttran.replace(R.id.seereport_fragment_id, myproductfragment);
			myproducttran.commit();
		break;
		case R.id.meridianssuggest_btn_id:
			currentTab=7;
			initBackground();
			meridians.setBackgroundResource(R.drawable.report_btn_main_pre77);
			FragmentTransaction meridianstran = fragmentManager.beginTransaction();
			meridianstran.replace(R.id.seereport_fragment_id, meridiansfragment);
			meridianstran.commit();
		break;
		default:break;
		}
		
	}
	/**
	 * Fixed path built when the activity is constructed; each share overwrites the same file.
	 */
	String filePath = Environment.getExternalStorageDirectory() +"/Demo/sample.JPEG";
	private void screenShot()  {
		// 调用截屏
		ScreenShot.shoot(this, new File(filePath));
	}
	
	/**
	 * A new popup is built on every share, with this activity as its listener, and anchored at the
	 * bottom centre of R.id.main.
	 */
	private void sharesdk(){
		share = new SharePopupWindow(this);
		share.setPlatformActionListener(this);
		ShareModel model = new ShareModel();
		model.setImagePath(filePath);
		share.initShareParams(model);
		share.showShareWindow();
		share.showAtLocation((View) findViewById(R.id.main),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics agent records when this screen is
		// visible.
		MobclickAgent.onPause(SeeReportActivity.this);   
	}
	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(SeeReportActivity.this);
        // Closes a popup still open when the user returns, for example after leaving for a share
        // target.
        if(share != null) {
			share.dismiss();
		}
	}
	/**
	 * 查询并上传数据
	 */
	private void upLoad() {
		// The try only covers creating and starting the thread. Exceptions thrown inside run are
		// not caught here.
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					//sp本地存储，拿到userid；
					SharedPreferences	settings = getSharedPreferences("userer",Context.MODE_PRIVATE);
					// 0 is the default when no id is stored; the next check treats that as "no
					// user" and skips the upload.
					userid = settings.getLong("userId",0l);
					if(settings.getLong("userId",0l)!=0){
						helper = new Dbhelper(SeeReportActivity.this,"user.db3",null,1);
						db = helper.getWritableDatabase();
						// If several rows match, the last one's value wins. If none match, falge
						// keeps its initial "true" and nothing is uploaded.
						Cursor curste =db.query("falgedate",new String[]{"falge"},"userid=? and name=?",new String[]{String.valueOf(userid),username},null,null,null);
						while(curste.moveToNext()){
							falge=curste.getString(0);
						}
						curste.close();
						if(falge == null || falge.equals("false")){
							// As with the flag, the last matching row supplies sex, birth year,
							// phone and date.
							Cursor curs = db.query("sendupdate",new String[]{"sex","birthyear","phone","date"},"name=? and userid=?", new String[]{username,String.valueOf(userid)}, null, null, null);
							while(curs.moveToNext()){
								sex=curs.getString(0);
								birthyear=curs.getString(1);
								phone=curs.getString(2);
								date=curs.getString(3);
							}
							// gender is false when sex equals the literal "女" and true for any
							// other value.
							boolean gender = false;
							if(sex.equals("女")){
								gender = false;
							}else{
								gender = true;
							}
							// The id is passed as a decimal string; uploadReportRequest starts a
							// second thread for the network call.
							uploadReportRequest(settings.getLong("userId",0l)+"", username, gender, phone, birthyear, date);
							curs.close();
						}
						db.close();
					}else{
						return;
					}
				}
			}).start();
		} catch (Exception e1) {
		} 
	}	
	/**
	 * Sends the profile as GET parameters. date is appended straight after the birthYear value
	 * with no key or separator.
	 */
	private void uploadReportRequest(final String userId, final String realName, final boolean gender, final String mobile, final String birthYear,final String date) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String url=Url.SCBG+"&userId="+userId+"&person.realName="+realName+"&person.gender="+gender+"&person.mobile="+mobile+"&person.birthYear="+birthYear+date;
					String json = ApiClient.Get(url);
					// Each path sends exactly one message: SUCCESS with the parsed Result, or
					// ERROR for a null body, a null parse, or any exception.
					if(json != null){
						Gson g=new Gson();
						Result relt=g.fromJson(json, Result.class);
						if(relt != null){
							msg.what = SUCCESS;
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
	/**
	 * Created during construction on the main thread, so upload results are handled there. ERROR
	 * is ignored, and any exception in handling is swallowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == ERROR) {
				}else if(msg.what == SUCCESS){
					Result entry=(Result)msg.obj;
					// Status "0" counts as success. The update changes only existing rows, which
					// is fine because an upload only starts when a matching row held null or
					// "false". Once the row is set to "true", later visits for the same user and
					// name skip the upload.
					if(entry.getStatus().equals("0")){
						helper = new Dbhelper(SeeReportActivity.this,"user.db3",null,1);
						db = helper.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put("userid",userid);
						values.put("name",username);
						values.put("falge","true");
						db.update("falgedate", values,"name=? and userid=?", new String[]{username,String.valueOf(userid)});
						db.close();
					}
				}
				}catch (Exception e) {
				}
			}
		};
	}

/*
 * Shows a constitution test report. The top half is a web page loaded from a link passed in the
 * launching intent. Below it is a bar chart of nine stored scores for the user named in that
 * intent. onCreateView reads the scores from the listcontact table into fields. initview then
 * binds the bars and labels and highlights the top-ranked one. initdata sizes them, writes the two
 * top-ranked type names back to the same row, and shows the first. The scores, type names, bars
 * and labels share one index order, and maxs, taken from the intent's "index" extra, indexes into
 * all of them.
 */
package com.belvedex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.healthcheck.R;
import com.belvedex.db.Dbhelper;
import com.belvedex.entity.BodylinkEntity;
import com.belvedex.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TestreportFragment extends Fragment{
	/**
	 * Width in pixels given to every bar and label: the screen width divided by 20, e.g. a 1080 px
	 * wide screen gives 54 px.
	 */
	private int offset;
	private DensityUtil density;
	private View view;
	private int pinghe;
	private int qixu;
	private int yinxu;
	private int yangxu;
	private int tanshi;
	private int shire;
	private int qiyu;
	private int tebing;
	private int xueyu;
	/**
	 * The nine scores in the fixed order pinghe through xueyu; tizhistrs, list2 and list3 must
	 * keep this same order.
	 */
	private int[] dataall;
	private TextView pinhe_zhu,qixu_zhu,yinxu_zhu,yangxu_zhu,tanshi_zhu,shire_zhu,qiyu_zhu,tebing_zhu,xueyu_zhu;
	private TextView qixu_text,yinxu_text,yangxu_text,tanshi_text,shire_text,qiyu_text,tebing_text,xueyu_text;
	TextView pinhe_text;
	private DisplayMetrics metrics;
	private TextView tizhipanduan;
	/**
	 * list2 holds the bars and list3 the labels, filled in dataall order so one index picks a
	 * matching bar and label.
	 */
	private List<TextView> list2,list3;
	private String[] tizhistrs;
	/**
	 * Indexes 0 to 8 of the top-ranked types; initview reads element 0 and initdata reads elements
	 * 0 and 1, so it needs at least two entries.
	 */
	private int[] maxs;
	private Context context;
	private Dbhelper helper;
	private SQLiteDatabase db;
	private String main;
	private String tmain;
	private String username;
	@SuppressLint("SetJavaScriptEnabled") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		metrics=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		offset=metrics.widthPixels/(2+18);//每个柱条的宽度
		density=new DensityUtil(getActivity());
		BodylinkEntity link=getActivity().getIntent().getParcelableExtra("link");
		view=inflater.inflate(R.layout.testreportfragment, null);
		WebView webview=(WebView)view.findViewById(R.id.test_webview);
		webview.setBackgroundColor(Color.parseColor("#fbf4e6"));
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		// Without a link extra the WebView stays empty but the chart is still built.
		if (link!=null) {
			webview.loadUrl(link.getTestlink());
		}
		context=getActivity();
		helper=new Dbhelper(context, "user.db3", null, 1);
		db=helper.getWritableDatabase();
		username=getActivity().getIntent().getStringExtra("username");
		// Rows are matched on the username extra. If several rows match, the loop keeps the last
		// one's values. If none match, the score fields keep their previous values, 0 on a fresh
		// fragment, and every bar gets zero height.
		Cursor curs=db.query("listcontact", new String[]{"pinghe","qixu","yinxu","yangxu","tanshi","shire","qiyu","tebing","xueyu"}, "name=?", new String[]{username}, null, null, null);
		while (curs.moveToNext()) {
			pinghe=curs.getInt(0);
			qixu=curs.getInt(1);
			yinxu=curs.getInt(2);
			yangxu=curs.getInt(3);
			tanshi=curs.getInt(4);
			shire=curs.getInt(5);
			qiyu=curs.getInt(6);
			tebing=curs.getInt(7);
			xueyu=curs.getInt(8);
		}
		db.close();
		curs.close();
		// Packed in the same column order as the query, so dataall[i] lines up with tizhistrs[i].
		dataall=new int[]{pinghe,qixu,yinxu,yangxu,tanshi,shire,qiyu,tebing,xueyu};
		maxs=getActivity().getIntent().getIntArrayExtra("index");
		// initview must run first: it assigns the views whose layout params initdata resizes, and
		// it already needs maxs set above.
		initview();
		initdata();
		return view;
	}
	private void initdata() {
		tizhistrs=new String[]{"平和质","气虚质","阴虚质","阳虚质","痰湿质","湿热质","气郁质","特禀质","血瘀质"};//体质类型
		// The casts require each bar and label to sit directly inside a LinearLayout in the
		// layout; any other parent throws ClassCastException here.
		LinearLayout.LayoutParams params1=(LinearLayout.LayoutParams)pinhe_zhu.getLayoutParams();
		LinearLayout.LayoutParams params2=(LinearLayout.LayoutParams)qixu_zhu.getLayoutParams();
		LinearLayout.LayoutParams params3=(LinearLayout.LayoutParams)yinxu_zhu.getLayoutParams();
		LinearLayout.LayoutParams params4=(LinearLayout.LayoutParams)yangxu_zhu.getLayoutParams();
		LinearLayout.LayoutParams params5=(LinearLayout.LayoutParams)tanshi_zhu.getLayoutParams();
		LinearLayout.LayoutParams params6=(LinearLayout.LayoutParams)shire_zhu.getLayoutParams();
		LinearLayout.LayoutParams params7=(LinearLayout.LayoutParams)qiyu_zhu.getLayoutParams();
		LinearLayout.LayoutParams params8=(LinearLayout.LayoutParams)tebing_zhu.getLayoutParams();
		LinearLayout.LayoutParams params9=(LinearLayout.LayoutParams)xueyu_zhu.getLayoutParams();
		LinearLayout.LayoutParams params11=(LinearLayout.LayoutParams)pinhe_text.getLayoutParams();
		LinearLayout.LayoutParams params22=(LinearLayout.LayoutParams)qixu_text.getLayoutParams();
		LinearLayout.LayoutParams params33=(LinearLayout.LayoutParams)yinxu_text.getLayoutParams();
		LinearLayout.LayoutParams params44=(LinearLayout.LayoutParams)yangxu_text.getLayoutParams();
		LinearLayout.LayoutParams params55=(LinearLayout.LayoutParams)tanshi_text.getLayoutParams();
		LinearLayout.LayoutParams params66=(LinearLayout.LayoutParams)shire_text.getLayoutParams();
		LinearLayout.LayoutParams params77=(LinearLayout.LayoutParams)qiyu_text.getLayoutParams();
		LinearLayout.LayoutParams params88=(LinearLayout.LayoutParams)tebing_text.getLayoutParams();
		LinearLayout.LayoutParams params99=(LinearLayout.LayoutParams)xueyu_text.getLayoutParams();
		// Bars and labels share the same width, so each label sits under its bar.
		params1.width=offset;params2.width=offset;params3.width=offset;params4.width=offset;params5.width=offset;params6.width=offset;params7.width=offset;params8.width=offset;params9.width=offset;
		params11.width=offset;params22.width=offset;params33.width=offset;params44.width=offset;params55.width=offset;params66.width=offset;params77.width=offset;params88.width=offset;params99.width=offset;
		// Labels get a fixed 50 dp height whatever the score.
		params11.height=density.dip2px(50);
		params22.height=density.dip2px(50);
		params33.height=density.dip2px(50);
		params44.height=density.dip2px(50);
		params55.height=density.dip2px(50);
		params66.height=density.dip2px(50);
		params77.height=density.dip2px(50);
		params88.height=density.dip2px(50);
		params99.height=density.dip2px(50);
		pinhe_text.setLayoutParams(params11);
		qixu_text.setLayoutParams(params22);
		yinxu_text.setLayoutParams(params33);
		yangxu_text.setLayoutParams(params44);
		tanshi_text.setLayoutParams(params55);
		shire_text.setLayoutParams(params66);
		qiyu_text.setLayoutParams(params77);
		tebing_text.setLayoutParams(params88);
		xueyu_text.setLayoutParams(params99);
		//dataall代表的是得分，柱条高度为得分乘以2dp
		params1.height=density.dip2px(dataall[0]*2);
		params2.height=density.dip2px(dataall[1]*2);
		params3.height=density.dip2px(dataall[2]*2);
		params4.height=density.dip2px(dataall[3]*2);
		params5.height=density.dip2px(dataall[4]*2);
		params6.height=density.dip2px(dataall[5]*2);
		params7.height=density.dip2px(dataall[6]*2);
		params8.height=density.dip2px(dataall[7]*2);
		params9.height=density.dip2px(dataall[8]*2);
		pinhe_zhu.setLayoutParams(params1);
		qixu_zhu.setLayoutParams(params2);
		yinxu_zhu.setLayoutParams(params3);
		yangxu_zhu.setLayoutParams(params4);
		tanshi_zhu.setLayoutParams(params5);
		shire_zhu.setLayoutParams(params6);
		qiyu_zhu.setLayoutParams(params7);
		tebing_zhu.setLayoutParams(params8);
		xueyu_zhu.setLayoutParams(params9);
		//对于平和质要进行特殊的处理，
		if (params1.height==density.dip2px(2)) {
			pinhe_text.setVisibility(View.GONE);
			pinhe_zhu.setVisibility(View.GONE);
		}
		//将得分最高的两种体质写入到数据库中
		helper=new Dbhelper(context, "user.db3", null, 1);
		db=helper.getWritableDatabase();
		// Each maxs entry indexes tizhistrs, so a value outside 0 to 8 throws
		// ArrayIndexOutOfBoundsException before anything is written.
		db.execSQL("update listcontact set maxone=?,maxtwo=? where name=?", new Object[]{tizhistrs[maxs[0]], tizhistrs[maxs[1]], username});
		// Reads back the names just stored. If no row matches username, the update changes nothing
		// and main stays null, so the sentence below shows "null".
		Cursor cuur=db.query("listcontact", new String[]{"maxone","maxtwo"}, "name=?", new String[]{username}, null, null, null);
		while (cuur.moveToNext()) {
			main=cuur.getString(0);
			tmain=cuur.getString(1);
		}
		cuur.close();
		// Only the first-ranked type, maxone, is shown in the judgement text.
		tizhipanduan.setText("经过分析，您的体质属于"+main+"。");
	helper.close();
	db.close();
	}
	private void initview() {
		pinhe_zhu=(TextView)view.findViewById(R.id.pinhe_zhu_id);
		qixu_zhu=(TextView)view.findViewById(R.id.qixu_zhu_id);
		yinxu_zhu=(TextView)view.findViewById(R.id.yinxu_zhu_id);
		yangxu_zhu=(TextView)view.findViewById(R.id.yangxu_zhu_id);
		tanshi_zhu=(TextView)view.findViewById(R.id.tanshi_zhu_id);
		shire_zhu=(TextView)view.findViewById(R.id.shire_zhu_id);
		qiyu_zhu=(TextView)view.findViewById(R.id.qiyu_zhu_id);
		tebing_zhu=(TextView)view.findViewById(R.id.tebing_zhu_id);
		xueyu_zhu=(TextView)view.findViewById(R.id.xueyu_zhu_id);
		qixu_text=(TextView)view.findViewById(R.id.qixu_id);
		yinxu_text=(TextView)view.findViewById(R.id.yinxu_id);
		yangxu_text=(TextView)view.findViewById(R.id.yangxu_id);
		tanshi_text=(TextView)view.findViewById(R.id.tanshi_id);
		shire_text=(TextView)view.findViewById(R.id.shire_id);
		qiyu_text=(TextView)view.findViewById(R.id.qiyu_id);
		tebing_text=(TextView)view.findViewById(R.id.tebing_id);
		xueyu_text=(TextView)view.findViewById(R.id.xueyu_id);
		pinhe_text=(TextView)view.findViewById(R.id.pinhe_id);
		tizhipanduan=(TextView)view.findViewById(R.id.tizhipanduan_text_id);
		// Added in dataall order, so maxs[0] selects the bar of the highest-ranked type.
		list2=new ArrayList<TextView>();
		list2.add(pinhe_zhu);
		list2.add(qixu_zhu);
		list2.add(yinxu_zhu);
		list2.add(yangxu_zhu);
		list2.add(tanshi_zhu);
		list2.add(shire_zhu);
		list2.add(qiyu_zhu);
		list2.add(tebing_zhu);
		list2.add(xueyu_zhu);
		list3=new ArrayList<TextView>();
		list3.add(pinhe_text);
		list3.add(qixu_text);
		list3.add(yinxu_text);
		list3.add(yangxu_text);
		list3.add(tanshi_text);
		list3.add(shire_text);
		list3.add(qiyu_text);
		list3.add(tebing_text);
		list3.add(xueyu_text);
		// The top-ranked type gets the zhuxing2 bar background and an orange label colour; all
		// other bars and labels keep their layout defaults.
		list2.get(maxs[0]).setBackgroundResource(R.drawable.zhuxing2);
		list3.get(maxs[0]).setTextColor(Color.rgb(219, 126, 39));
	}	

}

/*
 * Shows one health-product detail card built from Intent extras. onCreate reads the screen size,
 * wires the back button, binds the views in initView and fills them in initDate, and that order is
 * required because initDate uses both the views and the size. Each text field's row is hidden when
 * its extra is an empty string. A short card is then stretched to nearly full screen.
 */
package com.belvedex.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.healthcheck.R;
import com.belvedex.utils.Loadutil;
import com.umeng.analytics.MobclickAgent;

/**
 * 保健品详情
 */
public class ProductDetailsActivity extends Activity implements View.OnClickListener {
	/**
	 * Text views for the product fields; each one except name sits inside the matching linear_*
	 * row below, which is hidden when that field is empty.
	 */
	private TextView name, price, weight, continuou, continuous, healthcare, suitablecrowds, Unsuitablecrowds, eatit, matters_need_attention;
	private Button imageid;
	private Button go_back_first;
	private LinearLayout linear_weight01;
	private LinearLayout linear_price02;
	private LinearLayout linear_continuou03;
	private LinearLayout linear_continuous04;
	private LinearLayout linear_healthcare05;
	private LinearLayout linear_suitablecrowds06;
	private LinearLayout linear_Unsuitablecrowds07;
	private LinearLayout linear_eatit08;
	private LinearLayout linear_matters_need_attention09;
	private RelativeLayout relative;
	/**
	 * Screen size in pixels, captured in onCreate before initDate uses it for sizing.
	 */
	private int height;
	private int width;
	private DisplayMetrics metrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setContentView(R.layout.product_details);
		// Any exception from view binding or data filling is only printed, leaving the card filled
		// up to the failing field.
		try {
			metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			height = metrics.heightPixels;
			width = metrics.widthPixels;
			// 初始化返回键
			go_back_first = (Button) findViewById(R.id.go_back_first);
			// The activity is its own click listener; onClick dispatches on view id.
			go_back_first.setOnClickListener(this);
			// 初始化控件
			initView();
			// 初始化数据
			initDate(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects every text extra to be present. A missing one makes getStringExtra return null and
	 * the equals call throw, and onCreate's catch then stops the filling at that row.
	 */
	public void initDate(Intent intent) throws Exception {
		// Falls back to the baojian_02 drawable when no image id was passed.
		imageid.setBackgroundResource(intent.getIntExtra("imageid", R.drawable.baojian_02));
		name.setText(intent.getStringExtra("name"));
		if (intent.getStringExtra("weight").equals("")) {
			linear_weight01.setVisibility(View.GONE);
		} else {
			weight.setText(intent.getStringExtra("weight"));
		}
		if (intent.getStringExtra("price").equals("")) {
			linear_price02.setVisibility(View.GONE);
		} else {
			price.setText(intent.getStringExtra("price"));
		}
		if (intent.getStringExtra("continuou").equals("")) {
			linear_continuou03.setVisibility(View.GONE);
		} else {
			continuou.setText(intent.getStringExtra("continuou"));
		}
		if (intent.getStringExtra("continuous").equals("")) {
			linear_continuous04.setVisibility(View.GONE);
		} else {
			// This field, eatit and matters_need_attention are parsed as HTML so their markup
			// renders; the other fields are shown as plain text.
			continuous.setText(Html.fromHtml(intent.getStringExtra("continuous")));
		}
		if (intent.getStringExtra("healthcare").equals("")) {
			linear_healthcare05.setVisibility(View.GONE);
		} else {
			healthcare.setText(intent.getStringExtra("healthcare"));
		}
		if (intent.getStringExtra("suitablecrowds").equals("")) {
			linear_suitablecrowds06.setVisibility(View.GONE);
		} else {
			suitablecrowds.setText(intent.getStringExtra("suitablecrowds"));
		}
		if (intent.getStringExtra("Unsuitablecrowds").equals("")) {
			linear_Unsuitablecrowds07.setVisibility(View.GONE);
		} else {
			Unsuitablecrowds.setText(intent.getStringExtra("Unsuitablecrowds"));
		}
		if (intent.getStringExtra("eatit").equals("")) {
			linear_eatit08.setVisibility(View.GONE);
		} else {
			eatit.setText(Html.fromHtml(intent.getStringExtra("eatit")));
		}
		if (intent.getStringExtra("matters_need_attention").equals("")) {
			linear_matters_need_attention09.setVisibility(View.GONE);
		} else {
			matters_need_attention.setText(Html.fromHtml(intent.getStringExtra("matters_need_attention")));
		}
		// 还未布局，先按强制后的宽度量出内容高度
		relative.measure(View.MeasureSpec.makeMeasureSpec(width - Loadutil.dip2px(this, 20), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		// If dip2px gives 60, 240 and 225 pixels for 20, 80 and 75 on a 1080x1920 screen, content
		// up to 1680 px tall is measured at 1020 px wide. That card is then fixed at 1020x1695 px.
		// Taller content keeps its original layout params.
		if (relative.getMeasuredHeight() <= height - Loadutil.dip2px(this, 80)) {
			ViewGroup.LayoutParams para1 = relative.getLayoutParams();
			para1.width = width - Loadutil.dip2px(this, 20);
			para1.height = height - Loadutil.dip2px(this, 75);
			relative.setLayoutParams(para1);
		}
	}

	/**
	 * Only binds the views; the back button is bound separately in onCreate.
	 */
	private void initView() throws Exception {
		imageid = (Button) findViewById(R.id.imageid);
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.price);
		weight = (TextView) findViewById(R.id.weight);
		continuou = (TextView) findViewById(R.id.continuou);
		continuous = (TextView) findViewById(R.id.continuous);
		healthcare = (TextView) findViewById(R.id.healthcare);
		suitablecrowds = (TextView) findViewById(R.id.suitablecrowds);
		Unsuitablecrowds = (TextView) findViewById(R.id.Unsuitablecrowds);
		eatit = (TextView) findViewById(R.id.eatit);
		matters_need_attention = (TextView) findViewById(R.id.matters_need_attention);
		linear_weight01 = (LinearLayout) findViewById(R.id.linear_weight01);
		linear_price02 = (LinearLayout) findViewById(R.id.linear_price02);
		linear_continuou03 = (LinearLayout) findViewById(R.id.linear_continuou03);
		linear_continuous04 = (LinearLayout) findViewById(R.id.linear_continuous04);
		linear_healthcare05 = (LinearLayout) findViewById(R.id.linear_healthcare05);
		linear_suitablecrowds06 = (LinearLayout) findViewById(R.id.linear_suitablecrowds06);
		linear_Unsuitablecrowds07 = (LinearLayout) findViewById(R.id.linear_Unsuitablecrowds07);
		linear_eatit08 = (LinearLayout) findViewById(R.id.linear_eatit08);
		linear_matters_need_attention09 = (LinearLayout) findViewById(R.id.linear_matters_need_attention09);
		relative = (RelativeLayout) findViewById(R.id.relative);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_first:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call below so that Umeng records the time spent on this detail
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}

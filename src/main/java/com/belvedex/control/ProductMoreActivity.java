/*
 * Shows products from one of five categories in a two-column list, where the category comes from
 * the "more" intent extra and is switched by five tab buttons. onCreate wires the views,
 * highlights a tab and sets the title, loads all five lists once through GlobalParams, and then
 * attaches MyAdapter. The shared field type selects the category, and the adapter reads it on
 * every getCount and getView call to point arrProduct at the matching list. A scroll listener
 * shows a back-to-top bar while the user drags and hides it two seconds after scrolling stops,
 * using a background thread that posts to handler. Tapping a product opens ProductDetailsActivity
 * with that product's fields as extras.
 */
package com.belvedex.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.healthcheck.R;
import com.belvedex.entity.GlobalParams;
import com.belvedex.entity.Products;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ProductMoreActivity extends Activity implements OnClickListener {
	private TextView title;
	private ListView product_listview;
	private BaseAdapter adapter;
	private ArrayList<Products> arrProduct;
	private ArrayList<Products> arrProduct01;
	private ArrayList<Products> arrProduct02;
	private ArrayList<Products> arrProduct03;
	private ArrayList<Products> arrProduct04;
	private ArrayList<Products> arrProduct05;
	private Button tv_01, tv_02, tv_03, tv_04, tv_05;
	/**
	 * Row count of the current list, set by MyAdapter.getCount and read by getView to recognise
	 * the last row.
	 */
	private int rowCount;
	private Button go_back_first;
	private  RelativeLayout buttou_relative;
	private Button button_totop;
	/**
	 * Allows at most one pending hide thread. It is cleared when a thread starts and set again by
	 * handler once the bar is hidden.
	 */
	private boolean readyToHide = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_more);		
		Intent intent = getIntent();
		// initView must run before initButtonBackground, because that method uses the tab buttons
		// and title found here. initDate must run before the adapter is set, because getCount
		// reads the five lists.
		initView();
		initButtonBackground(intent);
		initDate();
		product_listview = (ListView) findViewById(R.id.product_listview);
		adapter = new MyAdapter();
		product_listview.setAdapter(adapter);
		scrollListener();		
	}

	public void scrollListener(){
		product_listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// A finger drag shows the bar and re-registers the top button's listener each
				// time. This replaces the activity-level listener that initView set, so from then
				// on the button jumps straight to row 0.
				if(scrollState==OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
					buttou_relative.setVisibility(View.VISIBLE);
					button_totop.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							product_listview.setSelection(0);
						}
					});													
				}
				
				// The hide timer starts only when scrolling goes idle and no earlier timer is
				// still pending. Repeated idle states therefore don't queue several hides.
				if(readyToHide){
					if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){		
						readyToHide=false;					
						new Thread(){
							public void run() {
								super.run();
								try {
									// The thread waits two seconds off the UI thread and then
									// posts message 1. It does not touch the view itself.
									Thread.sleep(2000);
									Message msg = new Message();
									msg.what=1;
									handler.sendMessage(msg);								
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}						
					}.start();
					}
				}	
			}
		});
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the thread that owns
	 * the views. It hides the bar and re-arms readyToHide.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == 1){
				buttou_relative.setVisibility(View.GONE);
				readyToHide = true;
			}
		};
	};
	/**
	 * Category selector: 1 to 5 pick arrProduct01 to arrProduct05. Any other value leaves
	 * arrProduct pointing at whatever list it held before.
	 */
	private int type = 1;

	public void initButtonBackground(Intent intent) {
		// A missing extra yields 1. For a value outside 1 to 5, every tab is reset by iniButton,
		// none is highlighted, and the title keeps its layout text.
		type = intent.getIntExtra("more", 1);

		iniButton();
		if (type == 1) {
			tv_01.setBackgroundResource(R.drawable.more_btn_frame_pre);
			title.setText("新品推荐");
		} else if (type == 2) {
			tv_02.setBackgroundResource(R.drawable.more_btn_frame_pre);
			title.setText("保健食品");
		} else if (type == 3) {
			tv_03.setBackgroundResource(R.drawable.more_btn_frame_pre);
			title.setText("营养食品");
		} else if (type == 4) {
			tv_04.setBackgroundResource(R.drawable.more_btn_frame_pre);
			title.setText("护肤品");
		} else if (type == 5) {
			tv_05.setBackgroundResource(R.drawable.more_btn_frame_pre);
			title.setText("生活用品");
		}
	}

	/**
	 * Puts all five tabs back on the unselected background, so the caller can then highlight
	 * exactly one.
	 */
	private void iniButton() {
		tv_01.setBackgroundResource(R.drawable.test_btn_textbackground);
		tv_02.setBackgroundResource(R.drawable.test_btn_textbackground);
		tv_03.setBackgroundResource(R.drawable.test_btn_textbackground);
		tv_04.setBackgroundResource(R.drawable.test_btn_textbackground);
		tv_05.setBackgroundResource(R.drawable.test_btn_textbackground);
	}

	public void initView() {
		go_back_first = (Button) findViewById(R.id.go_back_first);
		go_back_first.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		tv_01 = (Button) findViewById(R.id.tv_01);
		tv_02 = (Button) findViewById(R.id.tv_02);
		tv_03 = (Button) findViewById(R.id.tv_03);
		tv_04 = (Button) findViewById(R.id.tv_04);
		tv_05 = (Button) findViewById(R.id.tv_05);
		tv_01.setOnClickListener(this);
		tv_02.setOnClickListener(this);
		tv_03.setOnClickListener(this);
		tv_04.setOnClickListener(this);
		tv_05.setOnClickListener(this);
		buttou_relative = (RelativeLayout) findViewById(R.id.buttou_relative);
		button_totop = (Button)findViewById(R.id.button_totop);
		button_totop.setOnClickListener(this);		
		// Default highlight. initButtonBackground resets it and highlights the tab that matches
		// the intent extra.
		tv_01.setBackgroundResource(R.drawable.more_btn_frame_pre);
		family_search_id = (EditText) findViewById(R.id.family_search_id);
		family_search_id.setOnClickListener(this);		
	}
	private EditText family_search_id;

	/**
	 * All five category lists are built here once. Switching tabs later only changes type and
	 * never reloads data.
	 */
	private void initDate() {
		GlobalParams gb = new GlobalParams();
		arrProduct01 = gb.initDate(1);
		arrProduct02 = gb.initDate(2);
		arrProduct03 = gb.initDate(3);
		arrProduct04 = gb.initDate(4);
		arrProduct05 = gb.initDate(5);
	}

	@Override
	public void onClick(View v) {
		// Each tab case clears the highlights, marks its own tab, sets type and the title, and
		// calls notifyDataSetChanged. That call makes the list call getCount again, which picks
		// the new list. setSelection(0) then scrolls back to the first row.
		switch (v.getId()) {
		case R.id.go_back_first:
			finish();
			break;
		case R.id.tv_01:
			iniButton();
			tv_01.setBackgroundResource(R.drawable.more_btn_frame_pre);
			type = 1;
			title.setText("新品推荐");
			adapter.notifyDataSetChanged();
			product_listview.setSelection(0);
			break;
		case R.id.tv_02:
			iniButton();
			tv_02.setBackgroundResource(R.drawable.more_btn_frame_pre);
			type = 2;
			title.setText("保健食品");
			adapter.notifyDataSetChanged();
			product_listview.setSelection(0);
			break;
		case R.id.tv_03:
			iniButton();
			tv_03.setBackgroundResource(R.drawable.more_btn_frame_pre);
			type = 3;
			title.setText("营养食品");
			adapter.notifyDataSetChanged();
			product_listview.setSelection(0);
			break;
		case R.id.tv_04:
			iniButton();
			tv_04.setBackgroundResource(R.drawable.more_btn_frame_pre);
			type = 4;
			title.setText("护肤品");
			adapter.notifyDataSetChanged();
			product_listview.setSelection(0);
			break;
		case R.id.tv_05:
			iniButton();
			tv_05.setBackgroundResource(R.drawable.more_btn_frame_pre);
			type = 5;
			title.setText("生活用品");
			adapter.notifyDataSetChanged();
			product_listview.setSelection(0);
			break;
		case R.id.family_search_id:
			Intent intent = new Intent(this, 
					SearchActivity.class);
			startActivity(intent);
			break;
		// Reached by any other view that registered this activity as its listener, such as
		// button_totop before the scroll listener replaces its handler. It switches to category 1
		// without calling iniButton first.
		default:
			tv_01.setBackgroundResource(R.drawable.more_btn_frame_pre);
			type = 1;
			title.setText("新品推荐");
			adapter.notifyDataSetChanged();
			product_listview.setSelection(0);
			break;
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics expects onPause and onResume to be reported in pairs for each activity.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


	/**
	 * Packs two products into each list row: row p shows items 2p and 2p+1 of the current list.
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * True when the current list has an odd length, meaning the last row holds only one
		 * product. Set in getCount.
		 */
		private boolean isOdd;

		@Override
		public int getCount() {

			if (type == 1) {
				arrProduct = arrProduct01;
			} else if (type == 2) {
				arrProduct = arrProduct02;
			} else if (type == 3) {
				arrProduct = arrProduct03;
			} else if (type == 4) {
				arrProduct = arrProduct04;
			} else if (type == 5) {
				arrProduct = arrProduct05;
			}

			// Rounds the row count up. With 7 products, 7/2 = 3 and 3 + 1 = 4 rows with isOdd
			// true. With 6 products the result is 3 rows with isOdd false. An empty list gives 0
			// rows.
			if (arrProduct.size() % 2 == 0) {
				rowCount = arrProduct.size() / 2;
				isOdd = false;
			} else {
				rowCount = (arrProduct.size() / 2) + 1;
				isOdd = true;
			}
			return rowCount;
		}

		@Override
		public Object getItem(int position) {
			// Returns the row index boxed as an Integer rather than a product.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;

			// 1.复用convertView
			// 2.设置打气筒的参数attachToRoot为:true。会有ListView嵌套异常。
			// 3、findViewById的调用频次过高，效率很低，每次要查询整个树
			// 4，使用viewHolder，来存储findViewById返回的数据
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as a tag, so the child views need no
			// new lookup.
			if (convertView != null) {
				// 布局存在，复用
				view = convertView;
				// 获取holder
				holder = (ViewHolder) view.getTag();

			} else {
				view = View.inflate(getApplicationContext(),
						R.layout.product_more_item, null);
				holder = new ViewHolder();
				holder.product_button01 = (Button) view
						.findViewById(R.id.product_button01);
				holder.product_textview01 = (TextView) view
						.findViewById(R.id.product_textview01);
				holder.product_button02 = (Button) view
						.findViewById(R.id.product_button02);
				holder.product_textview02 = (TextView) view
						.findViewById(R.id.product_textview02);
				view.setTag(holder);
			}

			try {

				// The list is picked again here because getView may run after type has changed.
				if (type == 1) {
					arrProduct = arrProduct01;
				} else if (type == 2) {
					arrProduct = arrProduct02;
				} else if (type == 3) {
					arrProduct = arrProduct03;
				} else if (type == 4) {
					arrProduct = arrProduct04;
				} else if (type == 5) {
					arrProduct = arrProduct05;
				}
				// Handles the single-product last row of an odd list. With 7 products, rowCount is
				// 4 and row 3 shows only index 6.
				if (isOdd && (rowCount - 1) == position) {
					// 奇数
					holder.product_button01
							.setBackgroundResource(arrProduct
									.get(position * 2).getImageid());
					holder.product_textview01.setText(arrProduct
							.get(position * 2).getName());
					// The click handler reads arrProduct when it is tapped, not when it is bound.
					// It therefore uses whatever category is current at that moment, together with
					// the captured position.
					holder.product_button01.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									ProductMoreActivity.this,
									ProductDetailsActivity.class);
							intent.putExtra("imageid", arrProduct.get(position * 2).getImageid());
							intent.putExtra("name", arrProduct.get(position * 2).getName());
							intent.putExtra("price", arrProduct.get(position * 2).getPrice());
							intent.putExtra("weight", arrProduct.get(position * 2).getWeight());
							intent.putExtra("continuou", arrProduct.get(position * 2).getContinuou());
							intent.putExtra("continuous", arrProduct.get(position * 2).getContinuous());
							intent.putExtra("healthcare", arrProduct.get(position * 2).getHealthcare());
							intent.putExtra("suitablecrowds", arrProduct.get(position * 2).getSuitablecrowds());
							intent.putExtra("Unsuitablecrowds", arrProduct.get(position * 2).getUnsuitablecrowds());
							intent.putExtra("eatit", arrProduct.get(position * 2).getEatit());
							intent.putExtra("matters_need_attention", arrProduct.get(position * 2).getMattersneedattention());
							
							startActivity(intent);
						}
					});
					// The second cell is made invisible, not gone, so the first cell keeps its
					// half-width place.
					holder.product_button02.setVisibility(View.INVISIBLE);
					holder.product_textview02.setVisibility(View.INVISIBLE);
				} else {
					// A recycled row may have had its second cell hidden by the odd-row branch, so
					// it is made visible again before binding.
					holder.product_button02.setVisibility(View.VISIBLE);
					holder.product_textview02.setVisibility(View.VISIBLE);
					// Full row: row 2, for example, binds indices 4 and 5.
					holder.product_button01
							.setBackgroundResource(arrProduct
									.get(position * 2).getImageid());
					holder.product_textview01.setText(arrProduct
							.get(position * 2).getName());
					holder.product_button02
							.setBackgroundResource(arrProduct.get(
									position * 2 + 1).getImageid());
					holder.product_textview02.setText(arrProduct.get(
							position * 2 + 1).getName());

					holder.product_button01.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									ProductMoreActivity.this,
									ProductDetailsActivity.class);
							intent.putExtra("imageid", arrProduct.get(position * 2).getImageid());
							intent.putExtra("name", arrProduct.get(position * 2).getName());
							intent.putExtra("price", arrProduct.get(position * 2).getPrice());
							intent.putExtra("weight", arrProduct.get(position * 2).getWeight());
							intent.putExtra("continuou", arrProduct.get(position * 2).getContinuou());
							intent.putExtra("continuous", arrProduct.get(position * 2).getContinuous());
							intent.putExtra("healthcare", arrProduct.get(position * 2).getHealthcare());
							intent.putExtra("suitablecrowds", arrProduct.get(position * 2).getSuitablecrowds());
							intent.putExtra("Unsuitablecrowds", arrProduct.get(position * 2).getUnsuitablecrowds());
							intent.putExtra("eatit", arrProduct.get(position * 2).getEatit());
							intent.putExtra("matters_need_attention", arrProduct.get(position * 2).getMattersneedattention());
							
							startActivity(intent);
						}
					});

					// Same extras as the first cell, taken from index 2p+1.
					holder.product_button02.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(
									ProductMoreActivity.this,
									ProductDetailsActivity.class);
							intent.putExtra("imageid", arrProduct.get(position * 2 + 1).getImageid());
							intent.putExtra("name", arrProduct.get(position * 2 + 1).getName());
							intent.putExtra("price", arrProduct.get(position * 2 + 1).getPrice());
							intent.putExtra("weight", arrProduct.get(position * 2 + 1).getWeight());
							intent.putExtra("continuou", arrProduct.get(position * 2 + 1).getContinuou());
							intent.putExtra("continuous", arrProduct.get(position * 2 + 1).getContinuous());
							intent.putExtra("healthcare", arrProduct.get(position * 2 + 1).getHealthcare());
							intent.putExtra("suitablecrowds", arrProduct.get(position * 2 + 1).getSuitablecrowds());
							intent.putExtra("Unsuitablecrowds", arrProduct.get(position * 2 + 1).getUnsuitablecrowds());
							intent.putExtra("eatit", arrProduct.get(position * 2 + 1).getEatit());
							intent.putExtra("matters_need_attention", arrProduct.get(position * 2 + 1).getMattersneedattention());
							
							startActivity(intent);

						}
					});
				}

			} catch (Exception e) {
				// Any failure while binding, such as an index out of range, is only printed. The
				// row is still returned with whatever content it already had.
				e.printStackTrace();
			}

			return view;
		}
	}

	/**
	 * Caches the two image buttons and two labels of a row so that recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		Button product_button01;
		TextView product_textview01;
		Button product_button02;
		TextView product_textview02;
	}
}

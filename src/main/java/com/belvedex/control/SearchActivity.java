/*
 * Loads every product from GlobalParams categories 1 to 5 into memory once, then filters them by
 * name as the user types. Matches appear in a list, and tapping one opens ProductDetailsActivity
 * with the product packed into the intent by ViewPagerAdapter.putIntentParams. allProducts is
 * fixed after onCreate. found is the list the adapter reads; each text change rebuilds it in place
 * and then calls notifyDataSetChanged.
 */
package com.belvedex.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcheck.R;
import com.belvedex.adapter.ViewPagerAdapter;
import com.belvedex.entity.GlobalParams;
import com.belvedex.entity.Products;

import java.util.ArrayList;

/**
 * 按名称搜索所有类别的产品
 */
public class SearchActivity extends Activity {
	/**
	 * Holds all 14 products, in category order 1 to 5.
	 */
	private ArrayList<Products> allProducts = new ArrayList<Products>();
	/**
	 * Current matches. The anonymous adapter reads this list directly, so it is cleared and
	 * refilled rather than replaced.
	 */
	private ArrayList<Products> found = new ArrayList<Products>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		GlobalParams gb = new GlobalParams();
		// 1 to 5 are the type codes initDate handles; any other code would add nothing.
		for (int i = 1; i <= 5; i++) {
			allProducts.addAll(gb.initDate(i));
		}
		ListView listView = (ListView) findViewById(R.id.lv1);
		adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated for each call, ignoring convertView.
				View view = View.inflate(SearchActivity.this, R.layout.search_item, null);
				((ImageView) view.findViewById(R.id.imageview)).setBackgroundResource(found.get(position).getImageid());
				((TextView) view.findViewById(R.id.name)).setText(found.get(position).getName());
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return found.get(position);
			}

			@Override
			public int getCount() {
				return found.size();
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, ProductDetailsActivity.class);
				ViewPagerAdapter.putIntentParams(intent, found.get(position));
				startActivity(intent);
			}
		});
		((EditText) findViewById(R.id.search_name)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming means input made only of spaces counts as empty and shows no results.
				String text = s.toString().trim();
				found.clear();
				for (Products product : allProducts) {
					// Without the length check, an empty query would match every product, because
					// contains("") is always true. The match is a plain substring test: "胶囊"
					// matches both 灵芝孢子粉胶囊 and 鱼油软胶囊.
					if (text.length() > 0 && product.getName().contains(text)) {
						found.add(product);
					}
				}
				// Must follow the refill so the ListView re-reads getCount and redraws the rows.
				adapter.notifyDataSetChanged();
			}
		});
	}
}

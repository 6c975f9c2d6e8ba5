/*
 * Checks the product screens: the category tabs, a product's details and the search. row reads a
 * list row back as text, because each row shows up to two products and hides the second slot when
 * there is none. The tabs test moves from home to the product list, switches tabs and opens the
 * second product of a row to check which detail fields show. The search test types a term, checks
 * the matches drawn from every tab and opens one, checking the extras passed to the details
 * screen. No server is started here.
 */
package com.belvedex.control;

import static com.belvedex.control.Host.text;
import static com.belvedex.control.Host.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcheck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the product tabs, a product's details and the search. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

	/**
	 * Builds the row view at the given position through the adapter, so off-screen rows can be
	 * read too.
	 */
	static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// The second slot counts only when its button is visible; a row with one product then
		// yields just the first name, with no " | ".
		String second = row.findViewById(R.id.product_button02).getVisibility() == View.VISIBLE
				? " | " + ((TextView) row.findViewById(R.id.product_textview02)).getText() : "";
		return ((TextView) row.findViewById(R.id.product_textview01)).getText() + second;
	}

	@Test
	public void tabsShowProductsTwoToARowAndDetailsHideEmptyFields() {
		CenterActivity home = Robolectric.setupActivity(CenterActivity.class);
		home.findViewById(R.id.productshow_id).performClick();
		ProductMoreActivity products = Robolectric.buildActivity(ProductMoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = products.findViewById(R.id.product_listview);
		assertEquals("新品推荐", text(products, R.id.title));
		// Two rows hold three products, the second row with one.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("净水器滤芯套装 | 竹盐牙膏", row(list, 0));
		assertEquals("草本漱口水", row(list, 1));

		// Switching tabs refills the same list and changes the title.
		products.findViewById(R.id.tv_02).performClick();
		assertEquals("保健食品", text(products, R.id.title));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("钙维生素D片 | 鱼油软胶囊", row(list, 1));
		products.findViewById(R.id.tv_05).performClick();
		assertEquals("生活用品", text(products, R.id.title));
		assertEquals("天然洗衣液 | 果蔬清洗剂", row(list, 0));

		// The second button on row 0 opens that row's second product.
		list.getAdapter().getView(0, null, list).findViewById(R.id.product_button02).performClick();
		ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, shadowOf(products).getNextStartedActivity()).setup().get();
		assertEquals("果蔬清洗剂", text(details, R.id.name));
		assertEquals("39元/瓶", text(details, R.id.price));
		assertEquals("稀释后浸泡果蔬5分钟，再用清水冲洗。", text(details, R.id.eatit));
		assertEquals(View.VISIBLE, details.findViewById(R.id.linear_eatit08).getVisibility());
		// Fields without content are hidden, while the usage row with text is shown.
		assertEquals(View.GONE, details.findViewById(R.id.linear_healthcare05).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.linear_matters_need_attention09).getVisibility());
		details.findViewById(R.id.go_back_first).performClick();
		assertEquals(true, details.isFinishing());
	}

	@Test
	public void searchListsMatchingProductsOfEveryTabAndOpensOne() {
		ProductMoreActivity products = Robolectric.setupActivity(ProductMoreActivity.class);
		products.findViewById(R.id.family_search_id).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(products).getNextStartedActivity()).setup().get();
		type(search, R.id.search_name, "粉");
		ListView found = search.findViewById(R.id.lv1);
		// The term matches three products from different tabs.
		assertEquals(3, found.getAdapter().getCount());
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			names.append(((TextView) found.getAdapter().getView(i, null, found).findViewById(R.id.name)).getText()).append(' ');
		}
		assertEquals("灵芝孢子粉胶囊 蛋白质粉 五谷杂粮粉 ", names.toString());

		// Position 2 is the third match; its details go through intent extras.
		found.performItemClick(null, 2, 2);
		Intent details = shadowOf(search).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("五谷杂粮粉", details.getStringExtra("name"));
		assertEquals("燕麦、黑米、薏米等", details.getStringExtra("continuou"));
		// The image is passed as a drawable resource id.
		assertEquals(R.drawable.yingyangpin_01, details.getIntExtra("imageid", 0));
	}
}

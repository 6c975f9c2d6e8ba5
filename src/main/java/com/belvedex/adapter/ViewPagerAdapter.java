/*
 * Supplies a fixed list of page views to a ViewPager and opens a product details screen when a
 * page is tapped. The constructor stores the caller's views and builds an in-memory product list.
 * instantiateItem adds the view at a position to the container, binds a click that copies the
 * product at the same index into an Intent through putIntentParams, and returns the view itself as
 * the page key. isViewFromObject depends on that key being the view, and destroyItem removes the
 * view again.
 */
package com.belvedex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.example.healthcheck.R;
import com.belvedex.control.ProductDetailsActivity;
import com.belvedex.entity.Products;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	/**
	 * Page views owned by the caller; their count sets the page count, and each view's index
	 * selects its product.
	 */
	private List<View> views;
	private Context context;
	private ArrayList<Products> arrProduct;
	
	public ViewPagerAdapter(Context context,List<View> views){
		super();
		this.context=context;
		this.views=views;
		// Products keep insertion order, so the page at position 0 opens the first product,
		// position 1 the second, and so on; some text fields carry HTML markup such as font and br
		// tags.
		arrProduct=new ArrayList<Products>();
		arrProduct.add(new Products(R.drawable.baojie_101,"水珍FZ-01型净水器","6600元/台（含滤芯）","","","<strong><font  color=#779302>产品特点:</font></strong> <br/><font  color=#779302>●</font>5级过滤+2级磁化，带来深层滤活体验。<br/><font  color=#779302>●</font>加减法过滤原理，让水质更安全、健康。<br/><font  color=#779302>●</font>分质用水体验，让精致生活更有态度。<br/><strong><font  color=#779302>五道防护：</font></strong><br/><font  color=#779302>第一道防护：</font>聚丙烯熔喷滤芯（PP棉滤芯），可以过滤颗粒杂质，建议使用6个月更换，配件为120元/个；<br/><font  color=#779302>第二道防护：</font>陶瓷复合滤芯，可以滤除水中的泥浆、铁锈、悬浮物、细菌、有机物、重金属离子等有害物质，建议使用12个月更换，配件为320元/个；<br/><font  color=#779302>第三道防护：</font>压缩活性炭滤芯，可以去除水中的余氯、三氯甲烷、四氯化碳等有机污染物，去除异味、异色、异臭，建议使用12个月更换，配件为280元/个；<br/><font  color=#779302>第四道防护：</font>复合滤芯，可以活化水质，富含有益矿物质和微量元素，使水弱碱化（pH值为7.2-8.5），建议使用2年更换，配件为1980元/个；<br/><font  color=#779302>第五道防护：</font>后置压缩活性碳滤芯，可以去除水中的余氯、三氯甲烷、四氯化碳等有机污染物，去除异味、异色，改善口感，建议使用12个月更换，配件为280元/个。","","","","",""));
		arrProduct.add(new Products(R.drawable.yingyangpin_0001,"国珍红•红茶","198元","3克*20袋","红茶","高山有机茶，汲取天地灵气。<br/>原叶“三角茶包”，原味好品质。<br/><font  color=#779302>冲泡方法：</font>每包茶以150毫升热水冲泡,4次为宜。第一次冲泡2分钟左右,之后每次冲泡时间递增30秒。<br/><font  color=#779302>贮藏方法：</font>置于阴凉干燥无异味处保存<br/><font  color=#779302>保质期：</font>36个月","","","","",""));
		arrProduct.add(new Products(R.drawable.baojie_10104,"益齿清新牙膏","25元/支、48元/支","100g/支，200g/支","羟基磷灰石、柠檬酸锌等","<strong><font  color=#779302>产品特点:</font></strong>宜晚，益齿护龈每一晚<br/><font  color=#779302>益齿：</font>木糖醇和HAP＊的多效健齿组合，强健牙釉质，坚固牙齿。＊HAP：羟基磷灰石<br/><font  color=#779302>护龈：</font>PVM/MA和柠檬酸锌的长效护龈组合，减少牙菌斑对牙龈的刺激，维护牙齿和牙周组织健康。","","","","",""));
		arrProduct.add(new Products(R.drawable.baojie_10101,"皓齿清新牙膏","25元/支、48元/支","100g/支，200g/支","水合硅石、淡竹叶提取物等","<strong><font  color=#779302>产品特点:</font></strong> <br/><font  color=#779302>●</font>宜早 ,皓齿清新每一天<br/><font  color=#779302>洁白牙齿：</font>矿物亮白因子HCS＊，温和清除牙齿表面的软垢、色渍和牙菌斑，不损伤牙釉质；植物来源的植酸钠瓦解烟渍、茶渍、咖啡渍等外源性着色；TSPP＊＊减少色渍和牙结石在牙面的附着。＊HCS：水合硅石   ＊＊TSPP：焦磷酸四钠<br/><font  color=#779302>清新口气：</font>淡竹叶提取物，养护牙龈，维护口腔健康；双重薄荷精华，即时清新口气。","","","","",""));
	}
	
	/**
	 * The modulo keeps the index inside views, so with 3 views a position of 3 maps back to view
	 * 0.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView(views.get(position%views.size()));
	}

	@Override
	public int getCount() {
		// The count comes from the views, not from the product list.
		return views.size();
	}
	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the view itself as the page object.
		return view==object;
	}
	
	/**
	 * Adds the view at child index 0; position is final so the anonymous listener can capture it.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		((ViewPager)container).addView(views.get(position),0);
		views.get(position).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, ProductDetailsActivity.class);
				// Uses the same position the page was created with to pick its product.
				putIntentParams(intent,arrProduct.get(position));
				context.startActivity(intent);
			}
		});
		return views.get(position);
	}
	/**
	 * Copies each product field into an extra under a fixed key; the receiver must read the same
	 * keys, and continuou and continuous are two separate entries.
	 */
	public static void putIntentParams(Intent intent,Products products ) {
		intent.putExtra("imageid", products.getImageid());
		intent.putExtra("name", products.getName());//产品名称
		intent.putExtra("price", products.getPrice());//*价格	
		intent.putExtra("weight", products.getWeight());//*规格
		intent.putExtra("continuou",products.getContinuou());
		intent.putExtra("continuous", products.getContinuous());
		intent.putExtra("healthcare", products.getHealthcare());//保健功效	
		intent.putExtra("suitablecrowds", products.getSuitablecrowds());//适用人群	
		intent.putExtra("Unsuitablecrowds", products.getUnsuitablecrowds());//不适应人群	
		intent.putExtra("eatit", products.getEatit());//食用方法	
		intent.putExtra("matters_need_attention", products.getMattersneedattention());//注意事项	
	}
	
	
}

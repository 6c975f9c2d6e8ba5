/*
 * Builds the hard-coded product catalogue in memory. Each initDate call returns a new list for one
 * category code, so a caller can change its copy without affecting other callers. Every Products
 * receives a drawable id, a name, a price, a pack size and seven more text fields. In those fields
 * "" means there is nothing to show.
 */
package com.belvedex.entity;

import com.example.healthcheck.R;

import java.util.ArrayList;

/**
 * 产品展示的数据：1 新品推荐，2 保健食品，3 营养食品，4 护肤品，5 生活用品
 */
public class GlobalParams {

	/**
	 * A code outside 1 to 5 matches no case and returns an empty list, never null. Codes 1 to 5
	 * return 3, 4, 2, 3 and 2 products respectively, 14 in total.
	 */
	public ArrayList<Products> initDate(int type) {
		// Built fresh on every call, so each call also creates new Products objects.
		ArrayList<Products> list = new ArrayList<Products>();
		switch (type) {
		case 1:// 新品推荐
			// The eleventh argument is the only non-empty one after the pack size here, so the six
			// texts before it are blank for this item.
			list.add(new Products(R.drawable.baojie_100, "净水器滤芯套装", "1980元/套", "5支/套", "", "", "", "", "", "", "建议每12个月更换一次。"));
			list.add(new Products(R.drawable.baojie_10102, "竹盐牙膏", "28元/支", "120g/支", "竹盐、薄荷等", "", "", "成人", "", "", ""));
			list.add(new Products(R.drawable.baojie_10103, "草本漱口水", "36元/瓶", "500ml/瓶", "", "", "清新口气，护理牙龈。", "", "儿童", "每日早晚使用。", ""));
			break;
		case 2:// 保健食品
			list.add(new Products(R.drawable.baojian_01, "灵芝孢子粉胶囊", "368元/瓶", "0.3g*60粒", "", "", "增强免疫力。", "免疫力低下者", "少年儿童、孕妇、乳母", "每日2次，每次2粒。", "本品不能代替药物。"));
			list.add(new Products(R.drawable.baojian_02, "蛋白质粉", "298元/罐", "450g/罐", "大豆分离蛋白、乳清蛋白", "", "增强免疫力。", "免疫力低下者", "", "每日1次，每次10g，温水冲服。", ""));
			list.add(new Products(R.drawable.baojian_03, "钙维生素D片", "128元/瓶", "1.2g*60片", "", "", "补充钙、维生素D。", "需要补充钙和维生素D的成人", "", "每日1次，每次1片。", "不宜超过推荐量。"));
			list.add(new Products(R.drawable.baojian_04, "鱼油软胶囊", "218元/瓶", "1g*100粒", "", "", "辅助降血脂。", "血脂偏高者", "少年儿童", "每日2次，每次1粒。", ""));
			break;
		case 3:// 营养食品
			list.add(new Products(R.drawable.yingyangpin_01, "五谷杂粮粉", "88元/袋", "500g/袋", "燕麦、黑米、薏米等", "", "", "", "", "温水冲调食用。", ""));
			list.add(new Products(R.drawable.yingyangpin_02, "红枣枸杞茶", "68元/盒", "5克*20袋", "", "", "", "", "", "每袋以200毫升热水冲泡。", "置于阴凉干燥处保存。"));
			break;
		case 4:// 护肤品
			list.add(new Products(R.drawable.huazhuangpin_01, "保湿洁面乳", "96元/支", "100g/支", "", "", "", "各种肤质", "", "早晚取适量于掌心，揉出泡沫后洁面。", "避免接触眼睛。"));
			list.add(new Products(R.drawable.huazhuangpin_02, "滋润爽肤水", "128元/瓶", "150ml/瓶", "", "", "", "干性及中性肤质", "", "洁面后取适量轻拍于面部。", ""));
			list.add(new Products(R.drawable.huazhuangpin_03, "修护面霜", "198元/瓶", "50g/瓶", "", "", "", "", "", "早晚取适量涂抹于面部。", ""));
			break;
		case 5:// 生活用品
			list.add(new Products(R.drawable.baojieyongpin_01, "天然洗衣液", "58元/瓶", "2kg/瓶", "植物表面活性剂", "", "", "", "", "", "请放在儿童接触不到的地方。"));
			list.add(new Products(R.drawable.baojieyongpin_02, "果蔬清洗剂", "39元/瓶", "1kg/瓶", "", "", "", "", "", "稀释后浸泡果蔬5分钟，再用清水冲洗。", ""));
			break;
		}
		return list;
	}
}

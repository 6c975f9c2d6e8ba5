/*
 * Groups names under the uppercase initial of their first character and serves them to an
 * ExpandableListView, with one group per letter and the names as its children. For a Chinese
 * character the initial comes from its first pinyin reading. The constructor does all of the
 * grouping once. After that, every getter resolves a position to a letter through `letters`, then
 * to that letter's name list in `groups`. Neither structure changes after construction, so the two
 * always stay in step.
 */
package com.belvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.healthcheck.R;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 按姓名拼音首字母分组的家庭成员列表
 */
public class PinyinAdapter extends BaseExpandableListAdapter {
	private Context context;
	// 首字母(A~Z，其它为#) -> 姓名
	private TreeMap<String, List<String>> groups = new TreeMap<String, List<String>>();
	/**
	 * Copied from groups' keys after the loop, so it holds each letter exactly once, in sorted
	 * order. Group position i maps to `letters.get(i)`.
	 */
	private List<String> letters;

	public PinyinAdapter(Context context, List<String> names) {
		this.context = context;
		for (String name : names) {
			String letter = getFirstLetter(name);
			// The first name with a given letter creates that letter's list. Later names with the
			// same letter, including repeated names, append to it in input order.
			if (!groups.containsKey(letter)) {
				groups.put(letter, new ArrayList<String>());
			}
			groups.get(letter).add(name);
		}
		letters = new ArrayList<String>(groups.keySet());
	}

	// 姓名第一个字的拼音首字母
	private String getFirstLetter(String name) {
		// Null or empty names fall into the "#" group instead of failing on `charAt(0)`.
		if (name == null || name.length() == 0) {
			return "#";
		}
		char c = name.charAt(0);
		// pinyin4j returns null for a character that is not a Chinese character, so the character
		// itself is kept. For example, "anna" gives 'a', which becomes "A".
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0) {
			// Only the first reading is used. For 张 it starts with 'z', so the name goes to group
			// "Z".
			c = pinyin[0].charAt(0);
		}
		c = Character.toUpperCase(c);
		// Anything that is still not A to Z after uppercasing becomes "#". For example, a name
		// starting with "3" goes under "#".
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	@Override
	public int getGroupCount() {
		return letters.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(letters.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return letters.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(letters.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; hasStableIds returns false, so the list does not rely on
		// them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, ignoring convertView. The cast requires the
		// layout's root to be a TextView.
		TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.list_group_item, null);
		view.setText(letters.get(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows are built in code. The padding is in pixels (40 on the left, 20 elsewhere),
		// and setTextSize(18) is in sp.
		TextView view = new TextView(context);
		view.setPadding(40, 20, 20, 20);
		view.setTextSize(18);
		view.setText((String) getChild(groupPosition, childPosition));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

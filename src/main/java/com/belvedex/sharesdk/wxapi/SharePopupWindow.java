/*
 * Popup holding a grid of three share targets. Tapping a target looks up that ShareSDK platform by
 * name and shares the prepared parameters with it. The caller sets the listener and calls
 * initShareParams first, then showShareWindow, which only builds the content and size. The popup
 * still has to be shown by the caller, for example with showAtLocation, since no method here
 * displays it. Only the image path is put into the share parameters.
 */
package com.belvedex.sharesdk.wxapi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.example.healthcheck.R;

/**
 * 分享弹窗：微信、微信朋友圈、新浪微博
 */
public class SharePopupWindow extends PopupWindow {
	/**
	 * These three arrays are read in parallel by grid position: platform name, label and icon.
	 * They must keep the same length and order, because getCount uses PLATFORMS.length while
	 * getView indexes the other two with the same position.
	 */
	private static final String[] PLATFORMS = { "Wechat", "WechatMoments", "SinaWeibo" };
	private static final String[] NAMES = { "微信", "微信朋友圈", "新浪微博" };
	private static final int[] ICONS = { R.drawable.share_btn_wechat02, R.drawable.share_btn_circle03, R.drawable.share_btn_sina01 };
	private Context context;
	private PlatformActionListener platformActionListener;
	/**
	 * Read at tap time, so initShareParams must have run before the user picks a platform.
	 */
	private Platform.ShareParams shareParams;

	public SharePopupWindow(Context context) {
		this.context = context;
	}

	public void setPlatformActionListener(PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	public void initShareParams(ShareModel model) {
		// Each call builds new parameters, dropping any set by an earlier call.
		shareParams = new Platform.ShareParams();
		shareParams.setImagePath(model.getImagePath());
	}

	public void showShareWindow() {
		final LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.share_layout, null);
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = inflater.inflate(R.layout.share_item, null);
				((ImageView) item.findViewById(R.id.share_icon)).setImageResource(ICONS[position]);
				((TextView) item.findViewById(R.id.textView1)).setText(NAMES[position]);
				return item;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return PLATFORMS[position];
			}

			@Override
			public int getCount() {
				return PLATFORMS.length;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight to a platform name; for example, tapping the second cell
				// (position 1) shares to "WechatMoments".
				Platform platform = ShareSDK.getPlatform(PLATFORMS[position]);
				// Set on each tap before sharing, so the platform reports success, error or cancel
				// to the most recently set listener.
				platform.setPlatformActionListener(platformActionListener);
				platform.share(shareParams);
			}
		});
		setContentView(view);
		// Full screen width, with the height fitted to the grid.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup receives key events such as Back instead of the window behind it.
		setFocusable(true);
	}
}

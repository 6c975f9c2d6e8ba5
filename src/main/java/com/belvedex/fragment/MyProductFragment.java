/*
 * Shows a web page inside the fragment. It reads a BodylinkEntity from the hosting activity's
 * intent under the "link" extra and loads its getMyproductlink URL in a WebView that has
 * JavaScript enabled. The hosting activity must have been started with that extra, because link is
 * used without a null check.
 */
package com.belvedex.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.example.healthcheck.R;
import com.belvedex.entity.BodylinkEntity;

public class MyProductFragment extends Fragment {
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent; the fragment manager attaches the returned view to the
		// container itself.
		View view =inflater.inflate(R.layout.myproductfragment, null);
		BodylinkEntity  link  =this.getActivity().getIntent().getParcelableExtra("link");
		WebView webview =(WebView) view.findViewById(R.id.myproduct_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// With a WebChromeClient set, the page's JavaScript alert dialogs and progress updates are
		// handled; a bare WebView ignores alert().
		webview.setWebChromeClient(new WebChromeClient());
		// Painted behind the page, so this beige shows while loading and wherever the page is
		// transparent.
		webview.setBackgroundColor(Color.parseColor("#fbf4e6"));
		webview.loadUrl(link.getMyproductlink());
		return view;
	}

}

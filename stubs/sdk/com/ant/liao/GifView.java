// Stand-in for the com.ant.liao GifView library (not served by any registry): an ImageView showing the drawable.
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {
	public enum GifImageType {
		COVER
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImageType(GifImageType type) {
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}
}

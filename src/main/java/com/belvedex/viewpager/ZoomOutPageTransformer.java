/*
 * Page transformer for a ViewPager. Pages shrink to 85% and fade to 50% opacity as they move off
 * centre, and pages more than one page away are hidden.
 */
package com.belvedex.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 轮播图切换动画：离开中间的页面缩小并变淡
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View view, float position) {
		if (position < -1 || position > 1) {
			view.setAlpha(0);
		} else {
			// At position 0 the scale and alpha are both 1. At 0.1 the scale is 0.9 and alpha is
			// 0.5 + (0.05 / 0.15) * 0.5 ≈ 0.667. From |position| 0.15 outward, the scale stays
			// 0.85 and alpha stays 0.5.
			float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
			view.setScaleX(scale);
			view.setScaleY(scale);
			view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		}
	}
}

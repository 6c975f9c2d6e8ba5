package com.belvedex.view;

/**
 * SwitchLayout 切换到某一页时回调
 */
public interface OnViewChangeListener {
	/**
	 * viewIndex is the page snapToScreen is moving to, after clamping. It fires on every snap,
	 * including a snap back to the same page.
	 */
	void onViewChange(int viewIndex);
}

/*
 * ViewGroup that places its children side by side, each as wide as the layout, and pages between
 * them by scrolling horizontally. While the finger moves, the content scrolls directly with it. On
 * release, a Scroller animates to the chosen page, and computeScroll applies each step. mCurScreen
 * is the one record of the current page, and onLayout scrolls back to it so a relayout keeps that
 * page aligned.
 */
package com.belvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动翻页的布局：子视图横向并排，每页一屏宽
 */
public class SwitchLayout extends ViewGroup {
	private Scroller mScroller;
	/**
	 * Current page index; snapToScreen keeps it between 0 and getChildCount() - 1.
	 */
	private int mCurScreen;
	/**
	 * Finger x at the previous event, used to scroll by each move's change in x.
	 */
	private float mLastMotionX;
	/**
	 * Finger x at touch-down, used on release to measure the whole swipe.
	 */
	private float mDownX;
	private OnViewChangeListener mOnViewChangeListener;

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the layout's own measure specs, so every page is measured to the
			// same size as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans x from i*width to (i+1)*width. With width 1080, child 2 spans 2160 to
			// 3240.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		scrollTo(mCurScreen * width, 0);
	}

	/**
	 * 滑动到第 whichScreen 页
	 */
	public void snapToScreen(int whichScreen) {
		// Clamps the target, so swiping past the last page snaps back to it. With no children, min
		// gives -1 and max then raises it to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration equals the distance in pixels, so a 540 px snap takes 540 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		// Set before the animation ends, so onLayout and the next release already use the target
		// page.
		mCurScreen = whichScreen;
		invalidate();
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.onViewChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Requests another frame so computeScroll runs again, until computeScrollOffset
			// reports that the animation has finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				// A touch stops a running snap, so dragging starts from wherever the scroll
				// currently is.
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			mDownX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Scrolls opposite to the finger's motion: moving the finger 30 px left gives
			// scrollBy(30), which moves the content left.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
			// 滑过四分之一屏即翻页
			float dx = x - mDownX;
			// getWidth() / 4 uses integer division. With width 1080 the threshold is 270: dx =
			// -300 goes to the next page, dx = 200 stays, and dx = 300 goes back one page.
			if (dx < -getWidth() / 4) {
				snapToScreen(mCurScreen + 1);
			} else if (dx > getWidth() / 4) {
				snapToScreen(mCurScreen - 1);
			} else {
				snapToScreen(mCurScreen);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// 拖动被打断时回到当前页
			snapToScreen(mCurScreen);
			break;
		}
		// Returning true for every event keeps the move and up events coming to this view after
		// the down event.
		return true;
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}
}

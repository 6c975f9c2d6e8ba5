/*
 * Checks the start flow and the home screen. On a first run the launcher screen moves to the
 * swipeable guide after three seconds; its dots follow the page, and the last page's button opens
 * home and saves a guide flag, so later runs go home at once. The home test shows that tiles
 * needing an account ask to log in, that the popup menu opens each info screen in order, and that
 * the banner advances every three seconds and opens the product shown.
 */
package com.belvedex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.belvedex.control.Host.idle;
import static com.belvedex.control.Host.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcheck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1 (start: guide on first run, home later) and 2 (home screen). */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

	@Test
	public void firstRunShowsTheGuideThenHomeAndLaterRunsGoHomeAtOnce() {
		// 像桌面一样用清单里的启动入口打开应用
		Context context = RuntimeEnvironment.getApplication();
		// Resolves the launch entry from the manifest as a launcher would.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		// The welcome screen moves on after a delay, so three seconds of looper time let it run.
		idle(3);
		Intent guideIntent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(BeginActivity.class.getName(), guideIntent.getComponent().getClassName());
		// The welcome screen finishes after starting the guide, so back does not return to it.
		assertTrue(welcome.isFinishing());

		BeginActivity guide = Robolectric.buildActivity(BeginActivity.class, guideIntent).setup().get();
		LinearLayout dots = guide.findViewById(R.id.linerLayoutID);
		View pages = guide.findViewById(R.id.switchLayoutID);
		// 向左滑动一页
		long t = SystemClock.uptimeMillis();
		// A left swipe from x 300 to x 20 over 100 ms moves the guide to its second page.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 100, 0));
		// The dot of the current page is disabled and the others enabled, so after the swipe dot 1
		// is off and dot 0 on.
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		// 点最后一个点到最后一页，出现按钮
		dots.getChildAt(3).performClick();
		// The start button shows only on the last page.
		assertEquals(View.VISIBLE, guide.findViewById(R.id.relativelayout_button).getVisibility());
		guide.findViewById(R.id.button_01).performClick();
		assertEquals(CenterActivity.class.getName(), next(guide));
		// The guide stores its flag as the string true, which later starts read.
		assertEquals("true", guide.getSharedPreferences("guide", 0).getString("flag", ""));

		WelcomeActivity again = Robolectric.setupActivity(WelcomeActivity.class);
		idle(3);
		// With the flag set, a new start goes straight to home after the same delay.
		assertEquals(CenterActivity.class.getName(), next(again));
	}

	@Test
	public void homeAsksToLogInAndOpensMenuScreensAndBannerProducts() {
		CenterActivity home = Robolectric.setupActivity(CenterActivity.class);
		int[] tiles = { R.id.tizhicehi_id, R.id.lookreport_id, R.id.person_info };
		for (int tile : tiles) {
			home.findViewById(tile).performClick();
			// Without a logged-in user each tile opens an alert whose text mentions logging in.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			String text = ((TextView) dialog.getWindow().findViewById(R.id.teltes)).getText().toString();
			assertTrue(text, text.contains("登录"));
			// Confirming opens the login screen and closes the alert.
			dialog.getWindow().findViewById(R.id.qued).performClick();
			assertEquals(LoginActivity.class.getName(), next(home));
			assertFalse(dialog.isShowing());
		}

		home.findViewById(R.id.popwindow_id).performClick();
		ListView menu = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popup_list);
		Class<?>[] screens = { PopFunctionIntroduction.class, PopFreQuestions.class, PopVersion.class, PopContactUs.class, PopTowcode.class };
		for (int i = 0; i < screens.length; i++) {
			// The menu items open the five info screens in this order.
			menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			assertEquals(screens[i].getName(), next(home));
		}

		// 轮播每 3 秒换一张，点当前图片打开该产品详情
		ViewPager banner = home.findViewById(R.id.viewpager);
		assertEquals(0, banner.getCurrentItem());
		idle(3);
		// The banner advances one page every three seconds.
		assertEquals(1, banner.getCurrentItem());
		// Jumps back to page 0 without animation, so the scroll offset is final once the looper
		// idles.
		banner.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < banner.getChildCount(); i++) {
			// ViewPager children are not kept in page order, so the page on screen is the child
			// whose left edge equals the scroll offset.
			if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
				banner.getChildAt(i).performClick();
			}
		}
		Intent product = shadowOf(home).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
		// The first banner image opens the water purifier's details.
		assertEquals("水珍FZ-01型净水器", product.getStringExtra("name"));
	}
}

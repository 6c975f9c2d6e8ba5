/*
 * Drives the constitution questionnaire end to end through its real screens under Robolectric,
 * with the local health API server started before each test. startTest enters a person on the
 * login screen and builds the test screen from the intent that screen fires. answer taps one
 * choice per question and checks the page title before each tap. scores and column read back what
 * the app wrote to user.db3. The tests check stored scores for chosen answer patterns, leaving
 * early with default answers, and the report screen's bars, advice pages, upload and share popup.
 */
package com.belvedex.control;

import static com.belvedex.control.Host.click;
import static com.belvedex.control.Host.serverLog;
import static com.belvedex.control.Host.text;
import static com.belvedex.control.Host.type;
import static com.belvedex.control.Host.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvedex.db.Dbhelper;
import com.belvedex.utils.DensityUtil;
import com.example.healthcheck.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 7 (the 74-question test and its scores) and 8 (the report, its upload and sharing). */
@RunWith(RobolectricTestRunner.class)
public class ConstitutionTest {
	// 每题都选 3 的得分：平和 气虚 阴虚 阳虚 痰湿 湿热 气郁 特禀 血瘀
	static final int[] ALL_THREES = { 1, 50, 50, 50, 50, 50, 50, 50, 50 };

	@Before
	public void server() throws Exception {
		// After the first call in the JVM, Host.startServer sees the healthapi.base property and
		// returns at once, so only the first test waits for the server.
		Host.startServer();
	}

	/** Who is tested is entered, then the test screen opens for that person. */
	static BodyCheckActivity startTest(String name) {
		BodyCheckLoginActivity who = Robolectric.setupActivity(BodyCheckLoginActivity.class);
		type(who, R.id.family_name_text, name);
		type(who, R.id.family_phone_text, "13700000000");
		// Saving fires the intent for the test screen without launching it, so the helper builds
		// BodyCheckActivity from that intent itself.
		who.findViewById(R.id.btn_save).performClick();
		Intent intent = shadowOf(who).getNextStartedActivity();
		// The name is passed on trimmed, which is why a name given with a trailing space still
		// matches here.
		assertEquals(name.trim(), intent.getStringExtra("username"));
		return Robolectric.buildActivity(BodyCheckActivity.class, intent).setup().get();
	}

	/** Taps one choice per question (1 to 5), as a person does, from the first question on. */
	static void answer(BodyCheckActivity test, int[] choices) {
		// Choice c taps buttons[c - 1], so a choice of 3 taps btn_03; choices outside 1 to 5 would
		// index out of range.
		int[] buttons = { R.id.btn_01, R.id.btn_02, R.id.btn_03, R.id.btn_04, R.id.btn_05 };
		for (int i = 0; i < choices.length; i++) {
			// Checks that the screen is on question i + 1 before tapping, so a tap that failed to
			// advance is caught on the next pass.
			assertEquals("第" + (i + 1) + "题", text(test, R.id.page_id));
			test.findViewById(buttons[choices[i] - 1]).performClick();
			// Moves the main looper clock on by one second, so work the tap posted to run within
			// that second happens before the next title check.
			Host.idle(1);
		}
	}

	static int[] scores(Activity activity, String name) {
		// The columns come back in the order of the ALL_THREES comment, so results compare index
		// by index with those arrays.
		Cursor c = new Dbhelper(activity, "user.db3", null, 1).getReadableDatabase().rawQuery(
				"select pinghe, qixu, yinxu, yangxu, tanshi, shire, qiyu, tebing, xueyu from listcontact where name=?", new String[] { name });
		// Fails the test when the person has no row.
		assertTrue(c.moveToFirst());
		int[] scores = new int[9];
		for (int i = 0; i < 9; i++) {
			scores[i] = c.getInt(i);
		}
		return scores;
	}

	static String column(Activity activity, String sql, String name) {
		Cursor c = new Dbhelper(activity, "user.db3", null, 1).getReadableDatabase().rawQuery(sql, new String[] { name });
		// Returns null when no row matches, which the family tests use to show a record was
		// deleted.
		return c.moveToFirst() ? c.getString(0) : null;
	}

	static int[] same(int choice) {
		// One entry per question, 74 in all.
		int[] choices = new int[74];
		java.util.Arrays.fill(choices, choice);
		return choices;
	}

	@Test
	public void answeringAllQuestionsByTappingStoresTheNineScores() {
		AccountsTest.register("body1", "13800000011");
		BodyCheckActivity test = startTest("王五 ");
		// Only name and phone were typed, so sex and birth year are the values the app stores for
		// fields left unset.
		assertEquals("女", column(test, "select sex from listcontact where name=?", "王五"));
		assertEquals("1970", column(test, "select birthyear from listcontact where name=?", "王五"));
		// Taps the first 73 questions; the last is answered by selection only, below.
		answer(test, java.util.Arrays.copyOf(same(3), 73));
		// 第74题只选中答案（未点选），再按“下一题”即结束答题
		((RadioGroup) test.findViewById(R.id.radioGroup_id)).check(R.id.btn_02);
		test.findViewById(R.id.next_button).performClick();
		Host.idle(1);
		// The title stays on question 74 because there is no further question.
		assertEquals("第74题", text(test, R.id.page_id));
		assertArrayEquals(ALL_THREES, scores(test, "王五"));
		// Once all answers are in, the next button is relabelled to open the report.
		assertEquals("查看报告", ((TextView) test.findViewById(R.id.next_button)).getText().toString());
		test.findViewById(R.id.next_button).performClick();
		Intent report = shadowOf(test).getNextStartedActivity();
		assertEquals(SeeReportActivity.class.getName(), report.getComponent().getClassName());
		assertArrayEquals(ALL_THREES, report.getIntArrayExtra("allcores"));
		// The pending upload string in sendupdate starts with the first two answers, each 3.
		assertTrue(column(test, "select date from sendupdate where name=?", "王五").startsWith("&answer[1020]=3&answer[1021]=3"));
	}

	@Test
	public void scoringComesOutBalancedOnlyWhenAdaptableAndFreeOfComplaints() {
		int[] balanced = same(1);
		balanced[16] = 5; // 第17题：能适应外界环境
		BodyCheckActivity test = startTest("赵六");
		answer(test, balanced);
		// With every answer 1 and only question 17 at 5, balanced scores 90 and the other eight
		// score 0.
		assertArrayEquals(new int[] { 90, 0, 0, 0, 0, 0, 0, 0, 0 }, scores(test, "赵六"));

		int[] tired = balanced.clone();
		for (int i = 18; i <= 21; i++) {
			tired[i] = 5; // 第19~22题：疲乏、气短、心慌、头晕
		}
		BodyCheckActivity second = startTest("孙七");
		answer(second, tired);
		int[] scores = scores(second, "孙七");
		assertEquals(1, scores[0]); // 平和质本有 78 分，但气虚质达到 40 分
		// Four answers of 5 raise qixu from 0 to 50.
		assertEquals(50, scores[1]);
	}

	@Test
	public void leavingEarlyOffersDefaultAnswersAndHomeSendsThePendingReport() {
		long userId = AccountsTest.register("body2", "13800000012").getLong("userId", 0);
		BodyCheckActivity test = startTest("周八");
		// Pressing next with nothing chosen only toasts and stays on question 1.
		assertEquals("请选择！！！", click(test, R.id.next_button));
		test.findViewById(R.id.btn_01).performClick();
		Host.idle(1);
		assertEquals("第2题", text(test, R.id.page_id));
		// buttnext_id steps back one question.
		test.findViewById(R.id.buttnext_id).performClick();
		Host.idle(1);
		assertEquals("第1题", text(test, R.id.page_id));
		// The answer already given to question 1 is kept, so next moves on without a new tap.
		test.findViewById(R.id.next_button).performClick();
		Host.idle(1);
		assertEquals("第2题", text(test, R.id.page_id));
		test.onBackPressed();
		// Going back in mid test shows the in-screen confirm dialog.
		assertEquals(View.VISIBLE, test.findViewById(R.id.dailog_01).getVisibility());
		assertEquals("答题未完成\n是否按默认选项生成报告？", text(test, R.id.title_02));
		test.findViewById(R.id.ensure).performClick();
		// Confirming fills the rest with defaults and closes the screen; only tanshi differs from
		// ALL_THREES, because answering 1 instead of 3 on question 1 lowers it from 50 to 43.
		assertTrue(test.isFinishing());
		// 第1题答了 1，其余按默认 3
		assertArrayEquals(new int[] { 1, 50, 50, 50, 43, 50, 50, 50, 50 }, scores(test, "周八"));

		// 主页把还没上传的报告发给服务器，并记下已发送
		CenterActivity home = Robolectric.setupActivity(CenterActivity.class);
		// The home screen uploads in the background; until idles the looper and polls for up to 30
		// seconds until falge reads true.
		until(() -> "true".equals(column(home, "select falge from falgedate where name=?", "周八")));
		// The server logs each report as REPORT, the user id, the name and the answers in order.
		assertTrue(serverLog().contains("REPORT " + userId + " 周八 1,3,3"));
	}

	@Test
	public void reportShowsTheScoresAndAdviceAndIsSentAndShared() throws Exception {
		long userId = AccountsTest.register("body3", "13800000013").getLong("userId", 0);
		BodyCheckActivity test = startTest("吴九");
		answer(test, same(3));
		test.findViewById(R.id.next_button).performClick();
		SeeReportActivity report = Robolectric.buildActivity(SeeReportActivity.class,
				shadowOf(test).getNextStartedActivity()).setup().get();
		// Runs what the report posted to the main thread so its bars and texts are set before they
		// are read.
		shadowOf(Looper.getMainLooper()).idle();

		// 柱状图：每分 2dp；平和质不够 60 分时不显示
		DensityUtil density = new DensityUtil(report);
		// qixu and shire each score 50, so at 2dp per point their bars are 100dp tall.
		assertEquals(density.dip2px(100), report.findViewById(R.id.qixu_zhu_id).getLayoutParams().height);
		assertEquals(density.dip2px(100), report.findViewById(R.id.shire_zhu_id).getLayoutParams().height);
		// Balanced scored 1 here, below 60, so its bar is hidden.
		assertEquals(View.GONE, report.findViewById(R.id.pinhe_zhu_id).getVisibility());
		assertEquals("经过分析，您的体质属于气虚质。", text(report, R.id.tizhipanduan_text_id));
		// maxtwo holds the second constitution recorded for this person, here yinxu, while the
		// main verdict is qixu.
		assertEquals("阴虚质", column(report, "select maxtwo from listcontact where name=?", "吴九"));

		int[][] tabs = { { R.id.testreport_btn_id, R.id.test_webview }, { R.id.sportsuggest_btn_id, R.id.sport_webview },
				{ R.id.spiritupkeep_btn_id, R.id.spirit_webview }, { R.id.lifeguide_btn_id, R.id.life_webview_id },
				{ R.id.foodsuggest_btn_id, R.id.food_webview }, { R.id.myproducrt_btn_id, R.id.myproduct_webview },
				{ R.id.meridianssuggest_btn_id, R.id.meridians_webview } };
		// Page names in tab order; the food tab loads a page named body.
		String[] pages = { "test", "sport", "spirit", "lifeguide", "body", "myproduct", "meridians" };
		for (int i = 0; i < tabs.length; i++) {
			report.findViewById(tabs[i][0]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			String url = shadowOf((WebView) report.findViewById(tabs[i][1])).getLastLoadedUrl();
			// Every page is prefixed qixu, the constitution named in the verdict.
			assertEquals("file:///android_asset/qixu" + pages[i] + ".html", url);
			// Opening the asset throws if the file is not packaged, which fails the test.
			report.getAssets().open(url.substring("file:///android_asset/".length())).close();
		}

		// The report screen uploads too; the log line carries all answers, each 3.
		until(() -> "true".equals(column(report, "select falge from falgedate where name=?", "吴九")));
		assertTrue(serverLog().contains("REPORT " + userId + " 吴九 3,3,3"));

		report.findViewById(R.id.share).performClick();
		// Sharing first writes a screenshot to Demo/sample.JPEG on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Demo/sample.JPEG").length() > 0);
		PopupWindow share = shadowOf(report.getApplication()).getLatestPopupWindow();
		GridView platforms = share.getContentView().findViewById(R.id.share_gridview);
		// The share popup offers three platforms, with WeChat first.
		assertEquals(3, platforms.getAdapter().getCount());
		View wechat = platforms.getAdapter().getView(0, null, platforms);
		assertEquals("微信", ((TextView) wechat.findViewById(R.id.textView1)).getText().toString());
		platforms.performItemClick(wechat, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Picking a platform closes the popup.
		assertFalse(share.isShowing());
	}
}

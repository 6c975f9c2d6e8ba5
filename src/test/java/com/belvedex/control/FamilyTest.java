/*
 * Tests the family screens: listing members under their pinyin initials, searching, opening
 * details, editing, retesting and deleting a member, and the checks on bad input. add goes through
 * the add screen and returns the fresh FamilyActivity it starts, because saving finishes the old
 * one. listed flattens the expandable list into text such as "H:name L:name name" for one-line
 * asserts, and open clicks a flat position to build the details screen. The tests rely on the
 * database and the test screen as driven in ConstitutionTest, and reuse its column helper and
 * ALL_THREES.
 */
package com.belvedex.control;

import static com.belvedex.control.Host.click;
import static com.belvedex.control.Host.next;
import static com.belvedex.control.Host.text;
import static com.belvedex.control.Host.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.example.healthcheck.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 9: family members, their details and reports. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

	@Before
	public void server() throws Exception {
		Host.startServer();
	}

	/** Adds a member from the family screen; returns the family screen that opens after. */
	static FamilyActivity add(FamilyActivity family, String name, String phone) {
		// Opens the add screen from the family screen; its intent is built by hand because
		// Robolectric only records it.
		family.findViewById(R.id.added_number_id).performClick();
		AddFamilyActivity add = Robolectric.buildActivity(AddFamilyActivity.class, shadowOf(family).getNextStartedActivity()).setup().get();
		type(add, R.id.family_name_text, name);
		type(add, R.id.family_phone_text, phone);
		add.findViewById(R.id.btn_true).performClick();
		// Saving finishes the old list, so callers must use the returned screen from now on.
		assertTrue(family.isFinishing());
		// The new list screen is started by the add screen, so its intent is read from there.
		return Robolectric.buildActivity(FamilyActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
	}

	static String listed(FamilyActivity family) {
		// Runs posted work first, so a search typed just before has filtered the list.
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListAdapter list = ((ExpandableListView) family.findViewById(R.id.elist)).getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < list.getGroupCount(); g++) {
			// Each group prints as its initial and a colon, followed by its members, each with a
			// trailing space.
			sb.append(list.getGroup(g)).append(':');
			for (int c = 0; c < list.getChildrenCount(g); c++) {
				sb.append(list.getChild(g, c)).append(' ');
			}
		}
		// Trims the trailing space left by the last member.
		return sb.toString().trim();
	}

	static FamilyDetials open(FamilyActivity family, int flatPosition) {
		ExpandableListView list = family.findViewById(R.id.elist);
		// Flat position 0 is the first group header, so 1 is the first member under it.
		list.performItemClick(null, flatPosition, 0);
		return Robolectric.buildActivity(FamilyDetials.class, shadowOf(family).getNextStartedActivity()).setup().get();
	}

	@Test
	public void membersAreListedUnderPinyinInitialsSearchedAndMyReportIsMine() {
		AccountsTest.register("family1", "13800000021");
		FamilyActivity family = Robolectric.setupActivity(FamilyActivity.class);
		// With a registered user, my report opens the details for that user's own record.
		family.findViewById(R.id.mybaogao).performClick();
		Intent mine = shadowOf(family).getNextStartedActivity();
		assertEquals("张三", mine.getStringExtra("username"));
		FamilyDetials me = Robolectric.buildActivity(FamilyDetials.class, mine).setup().get();
		assertEquals("张三", text(me, R.id.name_edit_id));
		assertEquals("13800000021", text(me, R.id.phone_edit_id));
		// Sex cannot be edited on one's own record.
		assertFalse(me.findViewById(R.id.sex_edit_id).isEnabled());

		family = add(family, "李雷", "13711111111");
		family = add(family, "韩梅梅", "13722222222");
		family = add(family, "刘备", "13733333333");
		// Groups sort by pinyin initial, H before L, and both L names share one group.
		assertEquals("H:韩梅梅 L:李雷 刘备", listed(family));

		// Typing in the search box narrows the list to matching names.
		type(family, R.id.family_search_id, "李雷");
		assertEquals("L:李雷", listed(family));
	}

	@Test
	public void aMemberIsEditedTestedAndDeletedAndAnUntestedReportIsRefused() {
		FamilyActivity family = add(Robolectric.setupActivity(FamilyActivity.class), "李雷", "13711111111");
		FamilyDetials details = open(family, 1);
		assertEquals("李雷", text(details, R.id.name_edit_id));
		// A member added with only name and phone gets these sex and birth year values.
		assertEquals("女", text(details, R.id.sex_edit_id));
		assertEquals("1970", text(details, R.id.birth_edit_id));
		// The button reads test until the member has been tested once.
		assertEquals("测试", text(details, R.id.btn_recheck));

		// Asking for a report before any test only toasts.
		assertEquals("李雷的体质还没有测试!", click(details, R.id.btn_check));
		details.findViewById(R.id.btn_recheck).performClick();
		Intent test = shadowOf(details).getNextStartedActivity();
		assertEquals(BodyCheckActivity.class.getName(), test.getComponent().getClassName());
		assertEquals("李雷", test.getStringExtra("username"));

		// 按默认答案做完测试后，可以查看报告，重测前先确认
		BodyCheckActivity check = Robolectric.buildActivity(BodyCheckActivity.class, test).setup().get();
		check.onBackPressed();
		// Back then confirm completes the test with default answers, all 3.
		check.findViewById(R.id.ensure).performClick();
		// Kept as a controller so the list can be paused and resumed later to refresh it.
		ActivityController<FamilyActivity> list = Robolectric.buildActivity(FamilyActivity.class).setup();
		details = open(list.get(), 1);
		// After a test the button reads retest.
		assertEquals("重测", text(details, R.id.btn_recheck));
		details.findViewById(R.id.btn_check).performClick();
		Intent report = shadowOf(details).getNextStartedActivity();
		assertEquals(SeeReportActivity.class.getName(), report.getComponent().getClassName());
		// Default answers give the same scores as answering 3 to every question.
		assertArrayEquals(ConstitutionTest.ALL_THREES, report.getIntArrayExtra("allcores"));
		details.findViewById(R.id.btn_recheck).performClick();
		// Retest first asks to confirm that the last result will be overwritten.
		assertEquals("重测后\n将覆盖上次测试的结果。", text(details, R.id.title_02));
		details.findViewById(R.id.ensure).performClick();
		assertEquals(BodyCheckActivity.class.getName(), next(details));
		// After confirming a retest the member's falge reads false.
		assertEquals("false", ConstitutionTest.column(details, "select falge from falgedate where name=?", "李雷"));

		type(details, R.id.phone_edit_id, "12ab");
		// A phone that fails the format check is refused with a toast and not saved.
		assertEquals("亲，手机号格式不正确！", click(details, R.id.change));
		type(details, R.id.phone_edit_id, "13799999999");
		type(details, R.id.birth_edit_id, "1980");
		assertEquals("修改成功！", click(details, R.id.change));
		// A valid change stores the new birth year and phone.
		assertEquals("1980", ConstitutionTest.column(details, "select birthyear from listcontact where name=?", "李雷"));
		assertEquals("13799999999", ConstitutionTest.column(details, "select phone from listcontact where name=?", "李雷"));
		// 改名后再改一次，两次都存下；回到列表时显示新名字
		type(details, R.id.name_edit_id, "李明");
		assertEquals("修改成功！", click(details, R.id.change));
		type(details, R.id.birth_edit_id, "1990");
		assertEquals("修改成功！", click(details, R.id.change));
		// The second change after renaming finds the row by the new name and saves 1990 under it.
		assertEquals("1990", ConstitutionTest.column(details, "select birthyear from listcontact where name=?", "李明"));
		// Pausing and resuming the list reloads it, so it shows the new name.
		list.pause().resume();
		assertEquals("L:李明", listed(list.get()));

		details.findViewById(R.id.detele_id).performClick();
		// Delete first asks in the in-screen dialog.
		assertEquals(View.VISIBLE, details.findViewById(R.id.dailog_01).getVisibility());
		details.findViewById(R.id.ensure).performClick();
		assertEquals(FamilyActivity.class.getName(), next(details));
		// Confirming removes the member from listcontact and falgedate alike, so both lookups
		// return null.
		assertEquals(null, ConstitutionTest.column(details, "select name from listcontact where name=?", "李明"));
		assertEquals(null, ConstitutionTest.column(details, "select name from falgedate where name=?", "李明"));
	}

	@Test
	public void myReportAsksToLogInAndTheAddScreenRefusesBadInput() {
		FamilyActivity family = Robolectric.setupActivity(FamilyActivity.class);
		family.findViewById(R.id.mybaogao).performClick();
		// Without a registered user, my report shows a dialog asking to log in.
		assertEquals(View.VISIBLE, family.findViewById(R.id.dailog_01).getVisibility());
		assertTrue(text(family, R.id.title_02).contains("登录后才能查看您的报告"));
		family.findViewById(R.id.ensure).performClick();
		assertEquals(LoginActivity.class.getName(), next(family));

		AddFamilyActivity add = Robolectric.setupActivity(AddFamilyActivity.class);
		type(add, R.id.family_phone_text, "13711111111");
		// An empty name is refused before the phone is checked.
		assertEquals("姓名不能为空!", click(add, R.id.btn_true));
		type(add, R.id.family_name_text, "李雷");
		type(add, R.id.family_phone_text, "137-111");
		// A phone with a dash fails the format check.
		assertEquals("电话号码格式不正确!", click(add, R.id.btn_true));
		// Neither refused attempt stored a row.
		assertEquals(null, ConstitutionTest.column(add, "select name from listcontact where name=?", "李雷"));
	}
}

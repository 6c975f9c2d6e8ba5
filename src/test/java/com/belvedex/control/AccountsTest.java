/*
 * Robolectric tests that drive the account screens end to end against a server started before each
 * test with Host.startServer. They cover registering with a card number and SMS code, logging in,
 * resetting a password, and, in PersonInfo, editing details, binding a new mobile, logging out and
 * deleting the account. Host.type fills fields, and the string Host.click returns is compared with
 * the expected prompt text. Each test uses its own username and mobile number.
 */
package com.belvedex.control;

import static com.belvedex.control.Host.click;
import static com.belvedex.control.Host.next;
import static com.belvedex.control.Host.smsCode;
import static com.belvedex.control.Host.text;
import static com.belvedex.control.Host.type;
import static com.belvedex.control.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.example.healthcheck.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 3 (register), 4 (log in), 5 (forgot password) and 6 (personal info) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Runs before every test, so each one starts with the server up.
	 */
	@Before
	public void server() throws Exception {
		Host.startServer();
	}

	/** Register: agree to the terms, check the card, fill in the person with the SMS code. */
	static RegisterNextActivity registerForm(String cardNumber) {
		// The order matters: open the terms, confirm them with ensure, then enter the card number.
		// The second screen is built from the intent RegisterActivity actually started, so that
		// intent's extras carry over.
		RegisterActivity card = Robolectric.setupActivity(RegisterActivity.class);
		card.findViewById(R.id.linked_xieyi).performClick();
		card.findViewById(R.id.ensure).performClick();
		type(card, R.id.manager_code, cardNumber);
		// Only card numbers the server accepts reach the form. This file uses "80001" and "80002",
		// while "99999" is refused.
		assertEquals("卡号有效！", click(card, R.id.button_next));
		Intent intent = shadowOf(card).getNextStartedActivity();
		return Robolectric.buildActivity(RegisterNextActivity.class, intent).setup().get();
	}

	/**
	 * Overwrites all six fields on every call. The family name is always 张三, so every account
	 * registered here has that name.
	 */
	static void fill(RegisterNextActivity form, String username, String password, String password2, String mobile, String code) {
		type(form, R.id.user_name_text, username);
		type(form, R.id.password_text, password);
		type(form, R.id.password_re_text, password2);
		type(form, R.id.family_name_text, "张三");
		type(form, R.id.family_phone_text, mobile);
		type(form, R.id.code_text, code);
	}

	static SharedPreferences register(String username, String mobile) {
		RegisterNextActivity form = registerForm("80002");
		// Selecting the male button is what the test relies on when it later expects the "sex"
		// preference to be true and "男" after login.
		form.findViewById(R.id.radio_btn_man).performClick();
		// The mobile is typed before requesting a code; the code button checks its format first,
		// as registerRefusesBadInput shows.
		type(form, R.id.family_phone_text, mobile);
		assertEquals("发送成功！", click(form, R.id.huoquyan));
		// Host.smsCode returns the code issued for that mobile, which is then typed as the
		// verification code.
		fill(form, username, "secret1", "secret1", mobile, smsCode(mobile));
		assertEquals("注册成功,赶快登录吧！", click(form, R.id.button));
		assertTrue(form.isFinishing());
		// Mode 0 is MODE_PRIVATE; the registration screen stores the account under the "userer"
		// preferences.
		return form.getSharedPreferences("userer", 0);
	}

	static String login(String username, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.vip_login_person_num, username);
		type(login, R.id.vip_login_person_pass, password);
		return click(login, R.id.person_login_butt);
	}

	@Test
	public void registerCreatesTheAccountAndStoresIt() {
		SharedPreferences user = register("reg1", "13800000001");
		// 0 is the default, so a non-zero userId shows that the account was saved.
		assertNotEquals(0, user.getLong("userId", 0));
		assertEquals("reg1", user.getString("username", ""));
		assertEquals("张三", user.getString("name", ""));
		assertTrue(user.getBoolean("sex", false));
		assertEquals(1970, user.getInt("age", 0));
		assertEquals("13800000001", user.getString("phonenumber", ""));
		// The stored managerCode is the card number register passed to registerForm.
		assertEquals("80002", user.getString("managerCode", ""));
	}

	@Test
	public void registerRefusesBadInput() {
		RegisterActivity card = Robolectric.setupActivity(RegisterActivity.class);
		type(card, R.id.manager_code, "80001");
		// Without agreeing to the terms, the card number is not checked at all. cheek_button then
		// accepts them, so "99999" gets a card-number error instead.
		assertEquals("要想成为新时代会员必须同意用户协议！", click(card, R.id.button_next));
		card.findViewById(R.id.cheek_button).performClick();
		type(card, R.id.manager_code, "99999");
		assertEquals("售后服务人卡号无效！", click(card, R.id.button_next));

		RegisterNextActivity form = registerForm("80001");
		// Each step below breaks exactly one rule, in this order: empty code, 5-character password
		// (6 is the minimum), mismatched passwords, then a phone number that is not all digits.
		fill(form, "reg2", "secret1", "secret1", "13800000002", "");
		assertEquals("内容不能为空！", click(form, R.id.button));
		fill(form, "reg2", "12345", "12345", "13800000002", "123456");
		assertEquals("密码长度6~16位！", click(form, R.id.button));
		fill(form, "reg2", "secret1", "secret2", "13800000002", "123456");
		assertEquals("两次密码不一致！", click(form, R.id.button));
		fill(form, "reg2", "secret1", "secret1", "1380abc", "123456");
		assertEquals("电话号码格式有误，长度必须6~16位！", click(form, R.id.button));
		// The get-code button checks the format too, and refuses "1380abc" before anything is
		// sent.
		assertEquals("电话号码格式不正确！", click(form, R.id.huoquyan));
		type(form, R.id.family_phone_text, "13800000002");
		assertEquals("发送成功！", click(form, R.id.huoquyan));
		// Picks a code guaranteed to differ from the one actually issued.
		String wrong = smsCode("13800000002").equals("000000") ? "111111" : "000000";
		fill(form, "reg2", "secret1", "secret1", "13800000002", wrong);
		assertEquals("验证码错误！", click(form, R.id.button));
		// No userId is stored after any of the failed attempts.
		assertEquals(0, form.getSharedPreferences("userer", 0).getLong("userId", 0));
	}

	@Test
	public void logInFillsTheAccountAndRefusesWrongPasswords() {
		register("login1", "13800000003");
		LoginActivity empty = Robolectric.setupActivity(LoginActivity.class);
		// Both fields are empty here, because the password field is never typed into.
		type(empty, R.id.vip_login_person_num, "");
		assertEquals("用户名密码为空", click(empty, R.id.person_login_butt));
		assertEquals("用户名或密码错误", login("login1", "wrong12"));

		assertEquals("登录成功！", login("login1", "secret1"));
		// The "userinfo" preferences written at login store sex as text and age as a string,
		// whereas "userer" stores sex as a boolean and age as an int.
		SharedPreferences info = empty.getSharedPreferences("userinfo", 0);
		assertEquals("张三", info.getString("name", ""));
		assertEquals("男", info.getString("sex", ""));
		assertEquals("1970", info.getString("age", ""));
		assertEquals("13800000003", info.getString("phonenumber", ""));
		assertEquals("login1", empty.getSharedPreferences("userer", 0).getString("username", ""));
	}

	@Test
	public void forgotPasswordResetsItWithTheCodeAndLogsIn() {
		register("forgot1", "13800000004");
		ForgotPasswordActivity forgot = Robolectric.setupActivity(ForgotPasswordActivity.class);
		type(forgot, R.id.mobile, "13800000009");
		// An unregistered mobile is refused before any code is sent.
		assertEquals("该手机号未注册！", click(forgot, R.id.ensure));
		type(forgot, R.id.mobile, "13800000004");
		assertEquals("发送成功！", click(forgot, R.id.ensure));
		type(forgot, R.id.code, smsCode("13800000004"));
		type(forgot, R.id.password, "newpass1");
		type(forgot, R.id.password2, "newpass2");
		assertEquals("两次密码不一致！", click(forgot, R.id.next_button));
		// The new password contains &, # and +, which must reach the server intact for the later
		// login with it to succeed.
		type(forgot, R.id.password, "new&pw#1+");
		type(forgot, R.id.password2, "new&pw#1+");
		assertEquals("亲，密码找回成功！", click(forgot, R.id.next_button));
		assertEquals("forgot1", forgot.getSharedPreferences("userer", 0).getString("username", ""));

		// After the reset, the old password is rejected.
		assertEquals("用户名或密码错误", login("forgot1", "secret1"));
		assertEquals("登录成功！", login("forgot1", "new&pw#1+"));
	}

	@Test
	public void personalInfoChangesDetailsBindsMobileLogsOutAndDeletes() {
		SharedPreferences user = register("person1", "13800000005");
		Robolectric.setupActivity(FamilyActivity.class).findViewById(R.id.mybaogao).performClick(); // 本机记下本人
		PersonInfo info = Robolectric.setupActivity(PersonInfo.class);
		assertEquals("张三", text(info, R.id.user_nameid));
		assertEquals("男", text(info, R.id.sex_edit_id));
		assertEquals("80002", text(info, R.id.managecode));

		type(info, R.id.user_nameid, "李四");
		type(info, R.id.sex_edit_id, "女");
		type(info, R.id.birth_edit_id, "1985");
		info.findViewById(R.id.btn_update).performClick();
		// btn_update only opens a confirmation dialog; the change is applied by that dialog's qued
		// button.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修改成功！", click(dialog.getWindow().findViewById(R.id.qued)));
		assertEquals("李四", user.getString("name", ""));
		assertEquals(1985, user.getInt("age", 0));
		// ConstitutionTest.column queries the local database, showing that the change also reached
		// the listcontact row.
		assertEquals("1985", ConstitutionTest.column(info, "select birthyear from listcontact where name=?", "李四"));

		info.findViewById(R.id.phone_number).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.rela_change_mobilephone).getVisibility());
		type(info, R.id.mobile, "13900000005");
		info.findViewById(R.id.button_get_code).performClick();
		// The code has not been issued yet when performClick returns, so the test polls until
		// Host.smsCode sees one for the new number.
		until(() -> smsCode("13900000005") != null);
		type(info, R.id.code, smsCode("13900000005"));
		assertEquals("您已成功绑定手机号！", click(info, R.id.button_finis));
		assertEquals("13900000005", user.getString("phonenumber", ""));
		assertEquals("13900000005", text(info, R.id.phone_edit_id));

		info.findViewById(R.id.but_exit).performClick();
		// Logging out resets the stored userId to 0 and opens LoginActivity next.
		assertEquals(0, user.getLong("userId", 0));
		assertEquals(LoginActivity.class.getName(), next(info));

		// The test logs in again, since deleting the account happens from a signed-in PersonInfo
		// screen.
		assertEquals("登录成功！", login("person1", "secret1"));
		PersonInfo again = Robolectric.setupActivity(PersonInfo.class);
		again.findViewById(R.id.btn_check).performClick();
		assertEquals("账号已删除！", click(ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.qued)));
		assertEquals(0, user.getLong("userId", 0));
		assertTrue(again.isFinishing());
		// After deletion, the account's old credentials no longer log in.
		assertEquals("用户名或密码错误", login("person1", "secret1"));
	}
}

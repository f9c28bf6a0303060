/*
 * Runs the account flows end to end against StubServer: login and logout, registration with codes
 * and referrers, password reset, and QR referral scanning. The helpers login, register, fill,
 * forget, reset and scan chain taps through AppTest's click, type, next and waitToast, and each
 * screen is opened from the intent the previous one started. Refusals made on the device are read
 * at once with toast(), because they appear during the tap's looper idle. Answers from the server
 * need waitToast. Server state is checked through StubServer's user rows and codes map, which
 * AppTest resets before each test.
 */
package com.calmefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.CheckBox;

import com.calmefen.member_center.MemberCenterActivity;
import com.calmefen.stub.StubServer;
import com.calmefen.tab1_login_register.ForgetPasswdActivity;
import com.calmefen.tab1_login_register.LoginActivity;
import com.calmefen.tab1_login_register.MyQRCodeActivity;
import com.calmefen.tab1_login_register.RegisterGiveGiftActivity;
import com.calmefen.tab1_login_register.RegisterActivity;
import com.calmefen.tab1_login_register.ResetPasswdActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yy.utils.SPUtils;
import com.zxing.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	/**
	 * The Robolectric application, so SPUtils reads the same preferences the app writes.
	 */
	static Context c() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Only taps login; the caller waits for the outcome, either a refusal toast or the activity
	 * finishing.
	 */
	static void login(Activity l, String phone, String pw) {
		type(l, R.id.et_phone, phone);
		type(l, R.id.et_passwd, pw);
		click(l, R.id.btn_login);
	}

	/** tab 1 登录 → LoginActivity → home shows name and balance; 退出账号 brings the login button back. */
	@Test
	public void loginAndLogout() {
		Activity m = StartAndHomeTest.home();
		click(m, R.id.btn_no_login);
		Activity l = next(m, LoginActivity.class);
		login(l, PHONE, PASSWD);
		// Login answers asynchronously, so the screen finishing marks a successful server reply.
		waitUntil(l::isFinishing);
		assertTrue(SPUtils.getBoolean(c(), Constant.IS_LOGIN, false));
		assertEquals("1", SPUtils.getString(c(), Constant.User_Id));
		// back replays the return to MainActivity (pause, stop, restart, start, resume) before its
		// views are checked.
		back(m);
		assertEquals(View.VISIBLE, m.findViewById(R.id.rl_login).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.rl_no_login).getVisibility());
		assertEquals(PHONE, text(m, R.id.tv_user_name));
		assertEquals("500.00", text(m, R.id.tv_yu_e));
		click(m, R.id.riv_photo_login);
		Activity mc = next(m, MemberCenterActivity.class);
		assertTrue(texts(mc).contains("张小明"));
		clickText(mc, "退出账号");
		// Logout asks for confirmation, and the positive button confirms it.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(mc::isFinishing);
		back(m);
		// The default of true means a cleared key would read true and fail the check, so the flag
		// must be stored as false.
		assertFalse(SPUtils.getBoolean(c(), Constant.IS_LOGIN, true));
		assertEquals(View.VISIBLE, m.findViewById(R.id.btn_no_login).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.rl_login).getVisibility());
	}

	/** Login refuses an empty or malformed phone, an empty password and a wrong password. */
	@Test
	public void loginRefusals() {
		Activity l = open(LoginActivity.class);
		// Refusals in order: empty phone, a 7-digit phone, empty password, then a wrong password
		// that only the server rejects, hence waitToast for that one.
		login(l, "", PASSWD);
		assertEquals("请输入手机号码", toast());
		login(l, "1380000", PASSWD);
		assertEquals("手机号码格式不正确", toast());
		login(l, PHONE, "");
		assertEquals("请输入密码", toast());
		login(l, PHONE, "654321");
		waitToast("用户名或密码错误");
		assertFalse(l.isFinishing());
		assertFalse(SPUtils.getBoolean(c(), Constant.IS_LOGIN, false));
	}

	/**
	 * Opens RegisterActivity from the screen's 注册 link, types the phone and requests a code,
	 * returning once the send is confirmed.
	 */
	static Activity register(Activity from, String phone) {
		clickText(from, "注册");
		Activity r = next(from, RegisterActivity.class);
		type(r, R.id.et_phone, phone);
		click(r, R.id.btn_get_code);
		waitToast("验证码已发送，请注意查收");
		return r;
	}

	/**
	 * An empty string clears a field, so each call fully replaces the previous case's input.
	 */
	static void fill(Activity r, String code, String pw, String pw2, String ref) {
		type(r, R.id.et_code, code);
		type(r, R.id.et_passwd, pw);
		type(r, R.id.et_repeat_passwd, pw2);
		type(r, R.id.et_reference_phone, ref);
	}

	/** LoginActivity → 注册: code sent and checked, account with referrer stored on the server; agreement opens. */
	@Test
	public void registerWithCodeAndReferrer() {
		String phone = "13700000009";
		Activity r = register(open(LoginActivity.class), phone);
		// The code button stays disabled during the countdown after a send.
		assertFalse(r.findViewById(R.id.btn_get_code).isEnabled());
		clickText(r, "《用户协议》");
		Activity p = next(r, OpenUrlActivity.class);
		// The agreement link opens OpenUrlActivity loading Constant.RegisterProtocol in its
		// WebView.
		assertEquals(Constant.RegisterProtocol, shadowOf((android.webkit.WebView) p.findViewById(R.id.web_view)).getLastLoadedUrl());
		// StubServer.lastCode gives the code the server generated, which a user would read from
		// SMS; the seeded PHONE is the referrer.
		fill(r, StubServer.lastCode(phone), "abc123", "abc123", PHONE);
		clickText(r, "注册");
		waitToast("注册成功");
		assertTrue(r.isFinishing());
		StubServer.Row u = StubServer.userByPhone(phone);
		assertEquals(PHONE, u.get("referrer"));
		// The stored password must equal MD5Small of abc123.
		assertEquals(com.yy.utils.Utils.MD5Small("abc123"), u.get("passwd"));
	}

	/** Register refuses: empty/malformed phone, no code asked, wrong code (the server's check), different passwords, bad referrer, unread agreement. */
	@Test
	public void registerRefusals() throws java.io.IOException {
		Activity r = open(RegisterActivity.class);
		// With no phone typed, the code button refuses on the device.
		click(r, R.id.btn_get_code);
		assertEquals("请输入手机号码", toast());
		type(r, R.id.et_phone, "23700000009");
		click(r, R.id.btn_get_code);
		assertEquals("手机号码格式不正确", toast());
		type(r, R.id.et_phone, "13700000009");
		fill(r, "123456", "abc123", "abc123", "");
		// Registering before any code was requested gives the expired-code message.
		clickText(r, "注册");
		assertEquals("验证码已过期，请重新获取", toast());
		click(r, R.id.btn_get_code);
		waitToast("验证码已发送，请注意查收");
		// the code goes by SMS alone: the reply to the request for it does not hold it
		String reply = new String(new java.net.URL(Constant.VerifyCode + "?phone=13700000009").openStream().readAllBytes(), "UTF-8");
		String code = StubServer.lastCode("13700000009");
		assertTrue(reply.contains("验证码已发送") && !reply.contains(code));
		// Each case is {code, password, repeat, referrer, expected toast}. The wrong code is
		// picked to differ from the real one, for example 111111 if the sent code is 000000.
		String[][] cases = { { "000000".equals(code) ? "111111" : "000000", "abc123", "abc123", "", "验证码错误" },
				{ code, "abc123", "abc124", "", "两次输入的密码不一致" }, { code, "abc123", "", "", "请输入密码" },
				{ code, "abc123", "abc123", "12345", "推荐人手机号码格式不正确" }, { code, "abc123", "abc123", "", "请阅读并接受《好园区用户协议》" } };
		for (String[] k : cases) {
			// After filling, the agreement box is checked for every case except the last, which
			// compares by reference to cases[4]. So the earlier refusals come from other checks.
			fill(r, k[0], k[1], k[2], k[3]);
			((CheckBox) r.findViewById(R.id.cb_is_agree)).setChecked(k != cases[4]);
			clickText(r, "注册");
			// waitToast serves every case, since the wrong code is only detected by the server.
			waitToast(k[4]);
		}
		assertFalse(r.isFinishing());
		// No refusal may have created the account.
		assertNull(StubServer.userByPhone("13700000009"));
	}

	/** An old code is refused by the server; the 120 s countdown forgets the code; a registered phone and no network are refused. */
	@Test
	public void registerCodeExpiry() {
		Activity r = register(open(LoginActivity.class), "13700000009");
		// codes holds {code, send time in ms} per phone. Moving the time back past CODE_TTL plus
		// one second makes the server treat the code as expired.
		String[] sent = StubServer.codes.get("13700000009");
		sent[1] = "" + (System.currentTimeMillis() - StubServer.CODE_TTL - 1000);
		fill(r, sent[0], "abc123", "abc123", "");
		clickText(r, "注册");
		waitToast("验证码已过期，请重新获取");
		assertNull(StubServer.userByPhone("13700000009"));
		// Advancing the main looper by 125 s runs past the 120 s countdown, which re-enables the
		// button under its resend label.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(125));
		assertEquals("再次发送验证码", text(r, R.id.btn_get_code));
		assertTrue(r.findViewById(R.id.btn_get_code).isEnabled());
		// The previous toast had the same text, so without a reset the next check could pass on a
		// stale toast.
		ShadowToast.reset();
		// After the countdown the app holds no code, so registering is refused at once with no
		// server call.
		clickText(r, "注册");
		assertEquals("验证码已过期，请重新获取", toast());
		// With no active network, both the resend button and the agreement link refuse before any
		// request or screen.
		network(false);
		for (String tap : new String[] { "再次发送验证码", "《用户协议》" }) {
			ShadowToast.reset();
			clickText(r, tap);
			assertEquals("网络不可用，请检查网络", toast());
		}
		network(true);
		// This phone is already registered in StubServer, so the code is sent but the server
		// refuses registration.
		type(r, R.id.et_phone, "13900000001");
		click(r, R.id.btn_get_code);
		waitToast("验证码已发送，请注意查收");
		fill(r, StubServer.lastCode("13900000001"), "abc123", "abc123", "");
		clickText(r, "注册");
		waitToast("该手机号已注册");
		network(false);
		clickText(r, "注册");
		assertEquals("网络不可用，请检查网络", toast());
		// None of the refused taps started a screen.
		assertNull(shadowOf(r).getNextStartedActivity());
	}

	/**
	 * Opens ForgetPasswdActivity from the login screen and types the phone; getCode also requests
	 * a code and waits for confirmation.
	 */
	static Activity forget(Activity l, String phone, boolean getCode) {
		clickText(l, "忘记密码");
		Activity f = next(l, ForgetPasswdActivity.class);
		type(f, R.id.et_phone, phone);
		if (getCode) {
			click(f, R.id.btn_get_code);
			waitToast("验证码已发送，请注意查收");
		}
		return f;
	}

	/**
	 * next must open ResetPasswdActivity before any code check. The code is judged only when 确定 is
	 * tapped, as the wrong-code case in resetRefusals shows.
	 */
	static Activity reset(Activity f, String code, String pw, String pw2) {
		type(f, R.id.et_code, code);
		click(f, R.id.btn_next);
		Activity r = next(f, ResetPasswdActivity.class);
		type(r, R.id.et_new_passwd, pw);
		type(r, R.id.et_repeat_passwd, pw2);
		clickText(r, "确定");
		return r;
	}

	/** 忘记密码 → code → ResetPasswdActivity; the new password logs in, the old one no longer does. */
	@Test
	public void resetForgottenPassword() {
		Activity l = open(LoginActivity.class);
		Activity f = forget(l, PHONE, true);
		Activity r = reset(f, StubServer.lastCode(PHONE), "newpw1", "newpw1");
		// Moving on to the reset screen finishes ForgetPasswdActivity.
		assertTrue(f.isFinishing());
		waitToast("密码重置成功，请登录");
		assertTrue(r.isFinishing());
		// The old password now fails and the new one logs in.
		login(l, PHONE, PASSWD);
		waitToast("用户名或密码错误");
		login(l, PHONE, "newpw1");
		waitUntil(l::isFinishing);
		assertTrue(SPUtils.getBoolean(c(), Constant.IS_LOGIN, false));
	}

	/** Reset refuses: empty/malformed phone, no code, different passwords, wrong and expired codes, an unregistered phone. */
	@Test
	public void resetRefusals() {
		Activity l = open(LoginActivity.class);
		// Opened with no phone typed and no code requested.
		Activity f = forget(l, "", false);
		click(f, R.id.btn_get_code);
		assertEquals("请输入手机号码", toast());
		type(f, R.id.et_phone, "138000");
		click(f, R.id.btn_next);
		assertEquals("手机号码格式不正确", toast());
		type(f, R.id.et_phone, PHONE);
		click(f, R.id.btn_next);
		assertEquals("请输入验证码", toast());
		click(f, R.id.btn_get_code);
		waitToast("验证码已发送，请注意查收");
		// The stored password hash is kept so the check at the end can show that no failed reset
		// changed it.
		String code = StubServer.lastCode(PHONE), old = StubServer.userByPhone(PHONE).get("passwd");
		Activity r = reset(f, code, "newpw1", "newpw2");
		assertEquals("两次输入的密码不一致", toast());
		// Clearing the repeat field on the same reset screen gives the empty-password refusal.
		type(r, R.id.et_repeat_passwd, "");
		clickText(r, "确定");
		assertEquals("请输入密码", toast());
		// Each further attempt starts a new forget screen and reuses the code already sent, since
		// forget with getCode false requests none.
		r = reset(forget(l, PHONE, false), code.equals("000000") ? "111111" : "000000", "newpw1", "newpw1");
		waitToast("验证码错误");
		// Ages the sent code past CODE_TTL, as in registerCodeExpiry.
		StubServer.codes.get(PHONE)[1] = "" + (System.currentTimeMillis() - StubServer.CODE_TTL - 1000);
		reset(forget(l, PHONE, false), code, "newpw1", "newpw1");
		waitToast("验证码已过期，请重新获取");
		assertEquals(old, StubServer.userByPhone(PHONE).get("passwd"));
		// A phone StubServer does not know still gets a code, but the reset is refused.
		reset(forget(l, "13600000000", true), StubServer.lastCode("13600000000"), "newpw1", "newpw1");
		waitToast("该手机号未注册");
	}

	/** Scans text with the scanner stand-in opened by tab 1's scan icon; the result goes back to tab 1. */
	static void scan(Activity m, int icon, String text) {
		click(m, icon);
		ShadowActivity.IntentForResult it = shadowOf(m).getNextStartedActivityForResult();
		// Clears the same start from the plain started-activity queue, so the later next() and
		// assertNull calls see only starts made after the scan.
		shadowOf(m).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), it.intent.getComponent().getClassName());
		Activity s = open(MipcaActivityCapture.class, it.intent);
		// The scanner screen takes the text from an edit field, and button1 confirms it, finishing
		// with a result.
		type(s, android.R.id.edit, text);
		click(s, android.R.id.button1);
		assertTrue(s.isFinishing());
		// Hands the scanner's result code and intent back to m, as the system does on return.
		shadowOf(m).receiveResult(it.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	/**
	 * A referral code is PORTAL, then register/, then the phone's Base64 without line breaks.
	 */
	static String code(String phone) {
		return Constant.PORTAL + "register/" + Base64.encodeToString(phone.getBytes(), Base64.NO_WRAP);
	}

	/** a valid referral code opens RegisterGiveGiftActivity → RegisterActivity with the referrer filled and hidden. */
	@Test
	public void scanReferralCode() {
		Activity m = StartAndHomeTest.home();
		// The logged-out header's scan icon is used, since no login was seeded.
		scan(m, R.id.iv_sweep_no_login, code("13900000001"));
		Activity g = next(m, RegisterGiveGiftActivity.class);
		clickText(g, "立即注册领取");
		Activity r = next(g, RegisterActivity.class);
		assertEquals("13900000001", text(r, R.id.et_reference_phone));
		// The referrer comes from the code and is hidden, so it cannot be edited.
		assertEquals(View.GONE, r.findViewById(R.id.et_reference_phone).getVisibility());
		type(r, R.id.et_phone, "13700000009");
		click(r, R.id.btn_get_code);
		waitToast("验证码已发送，请注意查收");
		type(r, R.id.et_code, StubServer.lastCode("13700000009"));
		type(r, R.id.et_passwd, "abc123");
		type(r, R.id.et_repeat_passwd, "abc123");
		clickText(r, "注册");
		waitToast("注册成功");
		assertEquals("13900000001", StubServer.userByPhone("13700000009").get("referrer"));
	}

	/** Bad QR texts (not Base64, not 11 characters, empty) toast 二维码错误 and open nothing. */
	@Test
	public void badQrCodes() {
		Activity m = StartAndHomeTest.home();
		// Cases: text that is not Base64, codes for 10- and 12-character phones, and empty text.
		for (String t : new String[] { "%%%", code("1390000000"), code("139000000011"), "" }) {
			scan(m, R.id.iv_sweep_no_login, t);
			assertEquals("二维码错误，手机号码格式不正确", toast());
			// A bad code must open no screen.
			assertNull(shadowOf(m).getNextStartedActivity());
		}
	}

	/** tab 1 QR icon → MyQRCodeActivity; the image's text decodes, as a referral code does, to the user's phone. */
	@Test
	public void myQrCode() throws Exception {
		// Login state is stored before MainActivity is built, so tab 1 shows the logged-in header
		// with its QR icon.
		loggedIn();
		Activity m = StartAndHomeTest.home();
		click(m, R.id.iv_erweima);
		Activity q = next(m, MyQRCodeActivity.class);
		// Reads the shown bitmap's pixels and decodes them with ZXing's QRCodeReader, so the
		// rendered image itself is checked.
		Bitmap b = ((BitmapDrawable) ((ImageView) q.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		// Scanning the decoded text must open RegisterGiveGiftActivity with the user's phone as
		// its phone extra.
		scan(m, R.id.iv_sweep, text);
		assertEquals(PHONE, next(m, RegisterGiveGiftActivity.class).getIntent().getStringExtra("phone"));
	}
}

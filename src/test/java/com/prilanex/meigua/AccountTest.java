/*
 * Drives the account screens through Robolectric: each test starts activities, types into fields,
 * clicks buttons, then waits for the toast or the started activity that the app's background
 * requests produce. Helpers shared with SplashTest register users, save login preferences and wait
 * for starts. The server field gives the SMS codes sent and the stored user fields, so tests check
 * the server's data as well as the UI. Most tests use fresh numbers from uniqueMobile, so they
 * don't rely on each other's accounts.
 */
package com.prilanex.meigua;

import static com.prilanex.meigua.SplashTest.registerUser;
import static com.prilanex.meigua.SplashTest.savePrefs;
import static com.prilanex.meigua.SplashTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.EMError;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.prilanex.meigua.activity.BindMobileActivity;
import com.prilanex.meigua.activity.BindSetMobileActivity;
import com.prilanex.meigua.activity.BindVerifyActivity;
import com.prilanex.meigua.activity.BindVerifyMobileActivity;
import com.prilanex.meigua.activity.BindViewMobileActivity;
import com.prilanex.meigua.activity.LoginActivity;
import com.prilanex.meigua.activity.LoginGuideActivity;
import com.prilanex.meigua.activity.LoginPwdActivity;
import com.prilanex.meigua.activity.LoginRegisterActivity;
import com.prilanex.meigua.activity.MainActivity;
import com.prilanex.meigua.activity.ModifyPwdActivity;
import com.prilanex.meigua.activity.PersonalInfoActivity;
import com.prilanex.meigua.activity.ResetPwdActivity;
import com.prilanex.meigua.activity.SettingActivity;
import com.prilanex.meigua.activity.SplashActivity;
import com.prilanex.meigua.binding.PasswordHasher;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J2-J9: log in, third-party sign-in, register, reset and change password, bind mobile, log off, LoginGuide. */
public class AccountTest extends AppTestBase {

	/**
	 * Sets a field's text directly, without key events.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Polls until the latest toast shows that string resource, since toasts only come once the
	 * app's background requests return.
	 */
	private static void waitForToast(Activity a, int res) throws Exception {
		final String text = a.getString(res);
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs create, start and resume, so click listeners are in place on return.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The session a login reply leaves (read by the app's own parser), as after LoginActivity. */
	private static String session(String reply) {
		// Asserts the reply is a successful login, then stores userType as the login screen does;
		// the user id is then read from GlobalState, where parsing the reply leaves it.
		assertEquals(200, JSONHelper.checkLogin(reply));
		PreferenceManager.getInstance().putInt("userType", JSONHelper.getUserType(reply));
		return GlobalState.userId;
	}

	private static String passwordSession(String mobile, String pwd) throws Exception {
		savePrefs(mobile, pwd, true);
		// The password is sent as sha1 of the password followed by the mobile, the same value the
		// first test finds saved in preferences.
		return session(post("UserLogin/login.action", "mobile", mobile, "password", PasswordHasher.sha1(pwd + mobile)));
	}

	/** The SMS code after tapping the code button, once the countdown has locked the button. */
	private static String requestCode(Activity a, int buttonId, String mobile) throws Exception {
		final Button b = (Button) a.findViewById(buttonId);
		click(a, buttonId);
		// The button is disabled once the request has gone out and the countdown has started, and
		// its label then begins with Resend in.
		waitFor(() -> !b.isEnabled());
		assertTrue(b.getText().toString().startsWith("Resend in"));
		return server.lastCode(mobile);
	}

	private static String wrong(String code) {
		// Returns a six-digit code that is not the real one.
		return code.equals("000000") ? "111111" : "000000";
	}

	@Test
	public void loginOpensMainAndSavesCredentialsAsSplashReadsThem() throws Exception {
		String mobile = uniqueMobile();
		registerUser(mobile, "secret1", true);
		// Clears saved credentials so that the login screen starts empty.
		savePrefs(null, null, true);
		LoginActivity a = start(LoginActivity.class, null);
		type(a, R.id.text_mobile, mobile);
		type(a, R.id.text_password, "secret1");
		click(a, R.id.btn_login);
		waitForStart(MainActivity.class);
		PreferenceManager p = PreferenceManager.getInstance();
		// These are the keys the splash screen reads to log in again.
		assertEquals(mobile, p.getString("KEY_LastLoginUserName"));
		assertEquals(PasswordHasher.sha1("secret1" + mobile), p.getString("KEY_LastLoginUserPwd"));
		assertTrue(p.getBoolean("KEY_Launched"));
	}

	@Test
	public void loginMistakesShowTheirOwnMessages() throws Exception {
		String mobile = uniqueMobile();
		registerUser(mobile, "secret1", true);
		LoginActivity a = start(LoginActivity.class, null);
		// Seven digits fail the mobile check before any request is made.
		type(a, R.id.text_mobile, "1390000");
		click(a, R.id.btn_login);
		waitForToast(a, R.string.tip_mobile_not_empty);
		type(a, R.id.text_mobile, mobile);
		// A five-character password gets the password tip rather than a server error.
		type(a, R.id.text_password, "12345");
		click(a, R.id.btn_login);
		waitForToast(a, R.string.tip_pwd_not_empty);
		type(a, R.id.text_password, "wrong12");
		click(a, R.id.btn_login);
		waitForToast(a, R.string.tip_login_pwd_error);
		// An unregistered number with a well-formed password reaches the server, which reports the
		// mobile as missing.
		type(a, R.id.text_mobile, uniqueMobile());
		click(a, R.id.btn_login);
		waitForToast(a, R.string.tip_mobile_not_exist);
	}

	@Test
	public void wechatSignInLogsInAndSplashLogsInAgainWithTheSavedId() throws Exception {
		String id = "wx-" + uniqueMobile();
		// The stubbed sign-in returns this id for WeChat.
		UMServiceFactory.platformIds.put(SHARE_MEDIA.WEIXIN, id);
		savePrefs(uniqueMobile(), "secret1", true); // an earlier password login on this device
		LoginActivity a = start(LoginActivity.class, null);
		click(a, R.id.btn_wechat);
		waitForStart(PersonalInfoActivity.class);
		PreferenceManager p = PreferenceManager.getInstance();
		assertEquals(id, p.getString("KEY_ThirdPartyUID"));
		// The third-party login clears the saved mobile left by the earlier password login.
		assertEquals("", p.getString("KEY_LastLoginUserName"));
		String uid = GlobalState.userId;
		HttpURLConnection avatar = (HttpURLConnection) new URL(GlobalState.headUrl).openConnection();
		assertEquals(200, avatar.getResponseCode()); // the WeChat picture is served

		// Clearing the id and starting the splash screen checks that the saved third-party id
		// alone logs the same user in again.
		GlobalState.userId = null;
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitForStart(PersonalInfoActivity.class);
		assertEquals(uid, GlobalState.userId);
		// This is the nick the stubbed platform gives for the id.
		assertEquals(id + "-name", GlobalState.nick);
	}

	@Test
	public void weiboSignInIsLoggedInAgainAsWeibo() throws Exception {
		String id = "wb-" + uniqueMobile();
		// The same flow for Sina Weibo, checking only that the same user comes back.
		UMServiceFactory.platformIds.put(SHARE_MEDIA.SINA, id);
		savePrefs(null, null, true);
		click(start(LoginActivity.class, null), R.id.btn_weibo);
		waitForStart(PersonalInfoActivity.class);
		String uid = GlobalState.userId;
		GlobalState.userId = null;
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitForStart(PersonalInfoActivity.class);
		assertEquals(uid, GlobalState.userId);
	}

	@Test
	public void registerWithSmsCodeAndPasswordOpensPersonalInfo() throws Exception {
		String taken = uniqueMobile();
		registerUser(taken, "secret1", true);
		LoginRegisterActivity r = start(LoginRegisterActivity.class, null);
		type(r, R.id.text_mobile, taken);
		// A registered number is refused before any code is sent.
		click(r, R.id.btn_verify);
		waitForToast(r, R.string.tip_mobile_exist);

		String mobile = uniqueMobile();
		type(r, R.id.text_mobile, mobile);
		String code = requestCode(r, R.id.btn_verify, mobile);
		// A wrong code keeps the user on the register screen with an error.
		type(r, R.id.text_verify, wrong(code));
		click(r, R.id.btn_next);
		waitForToast(r, R.string.tip_verifycode_error);
		type(r, R.id.text_verify, code);
		click(r, R.id.btn_next);
		// waitForStart returns the started intent, which builds the next screen with the same
		// extras.
		LoginPwdActivity p = start(LoginPwdActivity.class, waitForStart(LoginPwdActivity.class));
		type(p, R.id.text_password, "secret1");
		click(p, R.id.btn_done);
		waitForStart(PersonalInfoActivity.class);
		// The server stores the same hash that login sends.
		assertEquals(PasswordHasher.sha1("secret1" + mobile), server.userField(mobile, "password"));

		// Advancing the main looper 61 seconds ends the countdown that requestCode started,
		// re-enabling the button with its resend label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Button b = (Button) r.findViewById(R.id.btn_verify);
		assertTrue(b.isEnabled());
		assertEquals(r.getString(R.string.login_register_verify_resend), b.getText().toString());
	}

	@Test
	public void resetPasswordThenOnlyTheNewPasswordLogsIn() throws Exception {
		String mobile = uniqueMobile();
		registerUser(mobile, "oldpass1", true);
		ResetPwdActivity r = start(ResetPwdActivity.class, null);
		// An unknown number is refused before any code is sent.
		type(r, R.id.text_mobile, uniqueMobile());
		click(r, R.id.btn_verify);
		waitForToast(r, R.string.tip_mobile_not_exist);

		type(r, R.id.text_mobile, mobile);
		type(r, R.id.text_verify, requestCode(r, R.id.btn_verify, mobile));
		type(r, R.id.text_password, "newpass1");
		click(r, R.id.btn_done);
		// On success the reset screen finishes and opens login.
		waitForStart(LoginActivity.class);
		assertTrue(r.isFinishing());

		LoginActivity a = start(LoginActivity.class, null);
		type(a, R.id.text_mobile, mobile);
		// The old password is rejected after the reset.
		type(a, R.id.text_password, "oldpass1");
		click(a, R.id.btn_login);
		waitForToast(a, R.string.tip_login_pwd_error);
		type(a, R.id.text_password, "newpass1");
		click(a, R.id.btn_login);
		waitForStart(MainActivity.class);
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		String mobile = uniqueMobile();
		registerUser(mobile, "oldpass1", true);
		passwordSession(mobile, "oldpass1");
		click(start(SettingActivity.class, null), R.id.item_host_modify_pwd);
		ModifyPwdActivity m = start(ModifyPwdActivity.class, waitForStart(ModifyPwdActivity.class));
		// A wrong current password gets the update error toast.
		type(m, R.id.text_old_pwd, "wrong12");
		type(m, R.id.txt_new_pwd, "newpass1");
		type(m, R.id.txt_new_pwd2, "newpass1");
		click(m, R.id.btn_next);
		waitForToast(m, R.string.tip_update_password_error);
		type(m, R.id.text_old_pwd, "oldpass1");
		click(m, R.id.btn_next);
		waitForStart(LoginActivity.class);
		// After the change the app opens login with the saved password cleared, and the server
		// holds the new hash.
		assertEquals("", PreferenceManager.getInstance().getString("KEY_LastLoginUserPwd"));
		assertEquals(PasswordHasher.sha1("newpass1" + mobile), server.userField(mobile, "password"));
	}

	@Test
	public void wechatUserBindsMobileAndPasswordFromSettings() throws Exception {
		// Registers a WeChat-type user directly through the API, so the account starts with no
		// mobile.
		String uid = session(post("UserRegister/otherRegister.action", "type", "2", "openId", "wx-b" + uniqueMobile(),
				"nick", "wx" + uniqueMobile(), "gender", "1"));
		assertEquals("", GlobalState.mobile);
		click(start(SettingActivity.class, null), R.id.item_host_bind_mobile);
		BindMobileActivity b = start(BindMobileActivity.class, waitForStart(BindMobileActivity.class));
		String mobile = uniqueMobile();
		type(b, R.id.text_mobile, mobile);
		type(b, R.id.text_verify, requestCode(b, R.id.btn_verify, mobile));
		click(b, R.id.frm_btn_next);
		Intent i = waitForStart(LoginPwdActivity.class);
		// The bind flow starts the password screen with isBindVerifyActivity set. In this flow,
		// done finishes that screen and the server records both the number and the password for
		// this uid.
		assertTrue(i.getBooleanExtra("isBindVerifyActivity", false));
		LoginPwdActivity p = start(LoginPwdActivity.class, i);
		type(p, R.id.text_password, "secret1");
		click(p, R.id.btn_done);
		waitFor(() -> p.isFinishing());
		assertEquals(mobile, server.userField(uid, "mobile"));
		assertEquals(PasswordHasher.sha1("secret1" + mobile), server.userField(uid, "password"));
	}

	@Test
	public void changeBoundMobileWithPasswordCheckCodeAndResend() throws Exception {
		String mobile = uniqueMobile();
		String uid = registerUser(mobile, "secret1", true);
		passwordSession(mobile, "secret1");
		click(start(SettingActivity.class, null), R.id.item_host_bind_mobile);
		BindViewMobileActivity v = start(BindViewMobileActivity.class, waitForStart(BindViewMobileActivity.class));
		// The bound-mobile screen shows the current number at the end of its label.
		assertTrue(((TextView) v.findViewById(R.id.tvChanged)).getText().toString().endsWith(": " + mobile));
		click(v, R.id.btn_changed);
		BindSetMobileActivity s = start(BindSetMobileActivity.class, waitForStart(BindSetMobileActivity.class));
		String newMobile = uniqueMobile();
		type(s, R.id.text_new_mobile, newMobile);
		type(s, R.id.text_password, "wrong12");
		click(s, R.id.btn_next);
		// A wrong password stops the change with the set_pwd_old tip.
		waitForToast(s, R.string.set_pwd_old);
		type(s, R.id.text_password, "secret1");
		click(s, R.id.btn_next);
		Intent i = waitForStart(BindVerifyActivity.class);
		// The new number reaches the code screen as MOBILE. A code has already been sent to it, so
		// that screen's resend button starts disabled.
		assertEquals(newMobile, i.getStringExtra("MOBILE"));

		BindVerifyActivity bv = start(BindVerifyActivity.class, i);
		assertTrue(((TextView) bv.findViewById(R.id.tv_mobile)).getText().toString().endsWith(" to " + newMobile));
		assertFalse(bv.findViewById(R.id.btn_verify).isEnabled()); // the countdown of the code already sent
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(bv.findViewById(R.id.btn_verify).isEnabled());
		String code = requestCode(bv, R.id.btn_verify, newMobile); // resend
		type(bv, R.id.text_verify, code);
		click(bv, R.id.btn_finish);
		Intent pi = waitForStart(LoginPwdActivity.class);
		// The password screen gets the new number as mobile, and the new hash is made with that
		// number.
		assertEquals(newMobile, pi.getStringExtra("mobile"));
		LoginPwdActivity p = start(LoginPwdActivity.class, pi);
		type(p, R.id.text_password, "secret2");
		click(p, R.id.btn_done);
		waitForStart(LoginActivity.class);
		assertEquals(newMobile, server.userField(uid, "mobile"));
		assertEquals(PasswordHasher.sha1("secret2" + newMobile), server.userField(uid, "password"));
	}

	@Test
	public void changeMobileTakesTheNextTapAfterANetworkFailureAndAfterTheCodeScreen() throws Exception {
		String mobile = uniqueMobile();
		registerUser(mobile, "secret1", true);
		passwordSession(mobile, "secret1");
		BindSetMobileActivity s = start(BindSetMobileActivity.class, null);
		type(s, R.id.text_new_mobile, uniqueMobile());
		type(s, R.id.text_password, "secret1");
		String base = ServerHelper.BASE_URL;
		// Port 1 on the loopback refuses connections, so the first request fails fast; the real
		// base URL is restored half a second later.
		ServerHelper.BASE_URL = "http://127.0.0.1:1/"; // the first tap fails on the network
		click(s, R.id.btn_next);
		Thread.sleep(500);
		ServerHelper.BASE_URL = base;
		// Keeps tapping until a start appears, showing that a tap after the failure is taken
		// rather than ignored.
		waitFor(() -> {
			if (shadowOf(s).peekNextStartedActivity() != null) {
				return true;
			}
			click(s, R.id.btn_next); // taken once the failure has come back
			return false;
		});
		waitForStart(BindVerifyActivity.class);
		// Back from the code screen, the same screen must accept another number and open the code
		// screen again.
		type(s, R.id.text_new_mobile, uniqueMobile()); // back from the code screen with another number
		click(s, R.id.btn_next);
		waitForStart(BindVerifyActivity.class);
	}

	@Test
	public void bindingANumberTakenMeanwhileShowsAnErrorAndKeepsThePasswordScreen() throws Exception {
		String uid = session(post("UserRegister/otherRegister.action", "type", "2", "openId", "wx-t" + uniqueMobile(),
				"nick", "wx" + uniqueMobile(), "gender", "1"));
		String mobile = uniqueMobile();
		// The number is taken by another account after its code was checked, so the bind request
		// fails on the server.
		registerUser(mobile, "secret1", true); // after the code for it was checked
		LoginPwdActivity p = start(LoginPwdActivity.class,
				new Intent().putExtra("isBindVerifyActivity", true).putExtra("mobile", mobile));
		type(p, R.id.text_password, "secret2");
		click(p, R.id.btn_done);
		waitForToast(p, R.string.tip_get_data_error);
		// The password screen stays open, and the WeChat account still has no mobile.
		assertFalse(p.isFinishing());
		assertEquals("", server.userField(uid, "mobile"));
	}

	@Test
	public void bindVerifyMobileOpensModifyPwdAndRequestsCodeForOwnMobile() throws Exception {
		String mobile = uniqueMobile();
		registerUser(mobile, "secret1", true);
		passwordSession(mobile, "secret1");
		start(BindVerifyMobileActivity.class, null);
		// Opening the screen sends the user on to ModifyPwdActivity and requests a code for the
		// logged-in user's own number.
		waitForStart(ModifyPwdActivity.class);
		waitFor(() -> server.lastCode(mobile) != null);
	}

	@Test
	public void logOffInSettingsOpensLoginWithChatLoggedOut() throws Exception {
		String mobile = uniqueMobile();
		String uid = registerUser(mobile, "secret1", true);
		passwordSession(mobile, "secret1");
		// A chat login that log-off has to undo.
		EMChatManager.getInstance().login(uid, "x", null);
		SettingActivity s = start(SettingActivity.class, null);
		click(s, R.id.btn_logoff);
		waitForStart(LoginActivity.class);
		assertTrue(s.isFinishing());
		assertFalse(EMChat.getInstance().isLoggedIn());
		// Log-off also clears the saved password.
		assertEquals("", PreferenceManager.getInstance().getString("KEY_LastLoginUserPwd"));
	}

	@Test
	public void loggedInElsewhereAndAccountRemovedShowDialogsLeadingToLogin() throws Exception {
		// The same flow runs for a login on another device and for a removed account.
		for (int error : new int[] {EMError.CONNECTION_CONFLICT, EMError.USER_REMOVED}) {
			String mobile = uniqueMobile();
			String uid = registerUser(mobile, "secret1", true);
			passwordSession(mobile, "secret1");
			EMChatManager.getInstance().login(uid, "x", null);
			ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity main = c.get();
			EMChatManager.getInstance().simulateDisconnect(error);
			// Running the main looper shows the dialog posted for the disconnect.
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(d.isShowing());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitForStart(LoginActivity.class);
			assertTrue(main.isFinishing());
			assertFalse(EMChat.getInstance().isLoggedIn());
			// Tears this MainActivity down before the next round builds another.
			c.pause().stop().destroy();
		}
	}

	@Test
	public void loginGuideButtonsOpenRegisterAndLogin() throws Exception {
		LoginGuideActivity g = start(LoginGuideActivity.class, null);
		// The guide screen stays open, so both buttons are clicked on the same instance.
		click(g, R.id.btn_register);
		waitForStart(LoginRegisterActivity.class);
		click(g, R.id.btn_login);
		waitForStart(LoginActivity.class);
	}
}

/*
 * Exercises the settings area end to end with Robolectric against the test server. SettingActivity
 * rows lead to About, Edit, the version check, cache clearing and the push switch; the other
 * screens are also built directly. start() builds an activity and clicks go to its views. A screen
 * another one launches is taken from waitForStart and built from that same intent, so the real
 * handoff between screens runs. post() sets up and reads back server state, GlobalState carries
 * the logged-in user, and waitFor polls for the results of background work.
 */
package com.prilanex.meigua;

import static com.prilanex.meigua.SplashTest.registerUser;
import static com.prilanex.meigua.SplashTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilanex.meigua.activity.AboutActivity;
import com.prilanex.meigua.activity.DebugActivity;
import com.prilanex.meigua.activity.EditActivity;
import com.prilanex.meigua.activity.FBCustomActivity;
import com.prilanex.meigua.activity.FeedbackActivity;
import com.prilanex.meigua.activity.LableSelectActivity;
import com.prilanex.meigua.activity.SettingActivity;
import com.prilanex.meigua.activity.WebViewActivity;
import com.prilanex.meigua.binding.PasswordHasher;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.prefs.StoragePaths;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J44-J49: settings, profile edit, feedback, update check, clear cache, push switch, about/agreement/debug. */
public class SettingsTest extends AppTestBase {

	/**
	 * setup() takes the activity through create, start and resume, so its views and listeners are
	 * ready when it is returned.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Toasts follow background requests, so this polls until the latest toast has the expected
	 * text.
	 */
	private static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The avatar folder Settings measures (StoragePaths keeps its path; the test's storage is new each test). */
	@Before
	public void avatarDirExists() {
		// Settings measures this folder when it opens, so it must exist before any test builds
		// SettingActivity.
		new File(StoragePaths.getAvatarDir()).mkdirs();
	}

	/** A registered user, logged in as the app's own login parser leaves it; returns the uid. */
	private static String login() throws Exception {
		String mobile = uniqueMobile();
		// The password sent to login is the hash of the password followed by the mobile number, as
		// checkLogin expects. A 200 result means the parser has filled GlobalState, including
		// userId.
		registerUser(mobile, "secret1", true);
		assertEquals(200, JSONHelper.checkLogin(post("UserLogin/login.action", "mobile", mobile, "password",
				PasswordHasher.sha1("secret1" + mobile))));
		return GlobalState.userId;
	}

	/** Settings' edit row: fetches the user from the stand-in and opens EditActivity with it. */
	private static EditActivity openEdit() throws Exception {
		// Settings fetches the user first and only then starts EditActivity, so the intent is
		// taken from waitForStart rather than built here.
		SettingActivity settings = start(SettingActivity.class, null);
		settings.findViewById(R.id.item_host_edit).performClick();
		return start(EditActivity.class, waitForStart(EditActivity.class));
	}

	private static void idle(long ms) {
		// idleFor moves the main looper's clock forward, running any delayed posts due within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String field(String uid, String name) throws Exception {
		// An unknown field reads as an empty string through optString instead of throwing.
		return new JSONObject(post("UserInfo/userInfo.action", "uid", uid)).optString(name);
	}

	// J49
	@Test
	public void aboutAgreementOpensWebPage() throws Exception {
		SettingActivity settings = start(SettingActivity.class, null);
		settings.findViewById(R.id.item_host_about).performClick();
		AboutActivity about = start(AboutActivity.class, waitForStart(AboutActivity.class));
		assertEquals("User agreement", text(about, R.id.frm_protocol));

		about.findViewById(R.id.frm_protocol).performClick();
		Intent web = waitForStart(WebViewActivity.class);
		// The agreement link goes in as an intent extra, and the page must load exactly that URL.
		assertEquals("http://www.app-site.example/agreement.html", web.getStringExtra(WebViewActivity.EXTRA_URL));
		WebViewActivity page = start(WebViewActivity.class, web);
		assertEquals("http://www.app-site.example/agreement.html",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// A download the page starts is handed to another activity whose data is the download URL,
		// not loaded in the WebView.
		String apk = "https://www.app-site.example/app.apk"; // a download goes to an outside app
		shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getDownloadListener()
				.onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 1);
		assertEquals(Uri.parse(apk), shadowOf(page).getNextStartedActivity().getData());
		page.findViewById(R.id.btn_back_do).performClick();
		assertTrue(page.isFinishing());
	}

	// J49
	@Test
	public void debugScreenShowsServerAddress() {
		DebugActivity debug = start(DebugActivity.class, null);
		// The app's base URL equals the test server's, so every request in these tests reaches
		// that server.
		assertEquals(server.url(), ServerHelper.BASE_URL);
		assertEquals(ServerHelper.BASE_URL, text(debug, R.id.debug_server_ip));
	}

	// J44: the form shows the stand-in's values, the zodiac of the stored birthday included
	@Test
	public void editShowsProfileFromBackend() throws Exception {
		String uid = login();
		// Stored codes map to labels on the form: profession 3 shows 教育 and emotionstatus 1 shows
		// 恋爱中.
		post("UserUpdate/updateUserAllInfo.action", "uid", uid, "birthday", "1990-05-12", "seat", "上海", "intro", "hi",
				"love", "music", "profession", "3", "emotionstatus", "1");
		post("UserTag/saveUserTag.action", "uid", uid, "tagids", "1,2");
		EditActivity edit = openEdit();
		// A new user's nick is "n" followed by the mobile number.
		assertEquals("n" + GlobalState.mobile, text(edit, R.id.et_edit_nick));
		assertEquals("1990-05-12", text(edit, R.id.tv_edit_time));
		// The form works out the sign from the stored birthday: 1990-05-12 falls in Taurus (金牛座).
		assertEquals("金牛座", text(edit, R.id.tv_edit_constellation));
		assertEquals("上海", text(edit, R.id.item_city_txt));
		assertEquals("hi", text(edit, R.id.et_edit_intro));
		assertEquals("music", text(edit, R.id.et_edit_interest));
		assertEquals("恋爱中", text(edit, R.id.item_sex_txt));
		assertEquals("教育", text(edit, R.id.item_career_txt));
		// With the two saved tags, the first label view shows and the second stays hidden.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_edit_label_1).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.tv_edit_label_2).getVisibility());
	}

	// J44: pickers, birthday, labels, then save; the stand-in returns the new values
	@Test
	public void editSavesChangedProfile() throws Exception {
		String uid = login();
		EditActivity edit = openEdit();
		type(edit, R.id.et_edit_nick, "nick" + uid);
		type(edit, R.id.et_edit_intro, "about me");
		type(edit, R.id.et_edit_interest, "hiking");

		edit.findViewById(R.id.item_host_city).performClick();
		PopupWindow cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView cityList = (ListView) cities.getContentView().findViewById(R.id.country);
		// The list picks by position: entry 1 is 上海.
		cityList.performItemClick(null, 1, 1);
		cities.getContentView().findViewById(R.id.button_ok).performClick();
		assertEquals("上海", text(edit, R.id.item_city_txt));

		edit.findViewById(R.id.item_host_sex).performClick();
		// Picker positions equal the stored codes: 2 for the emotion status and 5 for the
		// profession, as the saved values below show.
		pick(2);
		assertEquals("已婚", text(edit, R.id.item_sex_txt));
		edit.findViewById(R.id.item_host_career).performClick();
		pick(5);
		assertEquals("法律", text(edit, R.id.item_career_txt));

		edit.findViewById(R.id.rl_personalinfo_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 7 is August. The form shows "1992-8-15" without
		// padding and the sign 狮子座 (Leo).
		date.updateDate(1992, 7, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The date callback is posted to the main looper, so idling runs it before the text is
		// read.
		idle(0);
		assertEquals("1992-8-15", text(edit, R.id.tv_edit_time));
		assertEquals("狮子座", text(edit, R.id.tv_edit_constellation));

		edit.findViewById(R.id.rl_edit_lable).performClick();
		Intent labels = waitForStart(LableSelectActivity.class);
		assertEquals("EditActivity", labels.getStringExtra("type"));
		// Labels come back as a comma list. Four labels fill the label views, and the second shows
		// the third entry, "C".
		shadowOf(edit).receiveResult(labels, Activity.RESULT_OK, new Intent().putExtra("data", "A,B,C,D"));
		assertEquals("C", text(edit, R.id.tv_edit_label_2));

		edit.findViewById(R.id.tv_edit_save).performClick();
		waitForToast("修改成功");
		JSONObject saved = new JSONObject(post("UserInfo/userInfo.action", "uid", uid));
		assertEquals("nick" + uid, saved.getString("nick"));
		assertEquals("about me", saved.getString("intro"));
		assertEquals("hiking", saved.getString("love"));
		assertEquals("上海", saved.getString("seat"));
		assertEquals("2", saved.getString("emotionstatus"));
		assertEquals("5", saved.getString("profession"));
		// The server keeps the birthday zero-padded and may add more after the date, so only the
		// prefix is checked.
		assertTrue(saved.getString("birthday").startsWith("1992-08-15"));
		assertEquals("狮子座", saved.getString("constellation"));
		assertEquals("nick" + uid, GlobalState.nick);
	}

	/** Selects an entry of the list picker that is showing (filled 100 ms after it shows) and confirms. */
	private static void pick(int position) {
		Dialog picker = ShadowDialog.getLatestDialog();
		idle(200);
		((ListView) picker.findViewById(R.id.picker_list)).performItemClick(null, position, position);
		picker.findViewById(R.id.picker_ok).performClick();
	}

	// J44: an empty nick is refused before anything is sent
	@Test
	public void editRefusesEmptyNick() throws Exception {
		String uid = login();
		EditActivity edit = openEdit();
		type(edit, R.id.et_edit_nick, "");
		edit.findViewById(R.id.tv_edit_save).performClick();
		waitForToast(edit.getString(R.string.personalinfo_error_nick));
		// The server's nick is still the default, which shows no update was sent.
		assertEquals("n" + GlobalState.mobile, field(uid, "nick"));
	}

	// J44: a user the stand-in does not know: the fetch fails and Settings closes
	@Test
	public void editFetchFailureClosesSettings() throws Exception {
		// A user id the server does not know makes the fetch fail.
		GlobalState.userId = "no-such-user";
		SettingActivity settings = start(SettingActivity.class, null);
		settings.findViewById(R.id.item_host_edit).performClick();
		waitForToast("信息获取失败");
		assertTrue(settings.isFinishing());
	}

	// J44: avatar from the gallery, cropped, uploaded and stored as the user's head
	@Test
	public void editChangesAvatarFromGallery() throws Exception {
		String uid = login();
		EditActivity edit = openEdit();
		edit.findViewById(R.id.riv_edit).performClick();
		// The first entry of the photo menu starts a gallery pick (ACTION_PICK) for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.ui_menu_d1).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// Seven bytes are written so the length can be followed through the crop step and the
			// upload.
			out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
		}
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		// The picked file reaches CropImage by path, still 7 bytes long.
		assertEquals(7, new File(crop.getStringExtra("image-path")).length());

		// An OK from the crop screen starts the upload and then the profile update with the new
		// head.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitForToast("修改成功");
		String head = field(uid, "head");
		assertTrue(head, head.startsWith(ServerHelper.IMAGE_BASE_URL) && head.endsWith(GlobalState.thumbSizeSuffix));
		// The head URL is the image base, then the file key, then a query ending in the thumbnail
		// suffix; the key is what lies between the base and '?'.
		String key = head.substring(ServerHelper.IMAGE_BASE_URL.length(), head.indexOf('?'));
		assertEquals(7, server.file(key).length);
		assertEquals(head, GlobalState.headUrl);
	}

	// J45: FBCustomActivity sends through the feedback stand-in and lists the sent text
	@Test
	public void customFeedbackSendsAndLists() throws Exception {
		FBCustomActivity fb = start(FBCustomActivity.class, null);
		ListView list = (ListView) fb.findViewById(R.id.fb_reply_list);
		// The list may already hold rows when the screen opens, so the new row is found at the old
		// count.
		int before = list.getAdapter().getCount();
		type(fb, R.id.fb_send_content, "love the app");
		fb.findViewById(R.id.fb_send_btn).performClick();
		idle(100);
		assertEquals("", text(fb, R.id.fb_send_content));
		assertEquals(before + 1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(before, null, list);
		assertEquals("love the app", ((TextView) row.findViewById(R.id.chat_message)).getText().toString());
		assertNotNull(row.findViewById(R.id.chat_me_avartar));
	}

	// J45: FeedbackActivity submits text and contact to the stand-in; empty text or more than 256 chars are refused
	@Test
	public void feedbackSubmitsToBackend() throws Exception {
		String uid = login();
		FeedbackActivity fb = start(FeedbackActivity.class, null);
		int before = server.feedback().size();
		// Submitting with empty text must send nothing; the count taken above shows no entry was
		// added.
		fb.findViewById(R.id.feekback_submit).performClick();
		// 257 'x' characters, one more than the 256 allowed, so this submission is refused with
		// the too-long toast.
		type(fb, R.id.feedback_text, new String(new char[257]).replace('\0', 'x'));
		fb.findViewById(R.id.feekback_submit).performClick();
		waitForToast(fb.getString(R.string.tip_feedback_too_long));

		type(fb, R.id.feedback_text, "slow upload");
		type(fb, R.id.feedback_contact, "me@example.com");
		fb.findViewById(R.id.feekback_submit).performClick();
		waitForToast(fb.getString(R.string.set_feedback_thanks));
		assertTrue(fb.isFinishing());
		assertEquals(before + 1, server.feedback().size());
		// The server records feedback as uid, text and contact joined by tabs.
		assertEquals(uid + "\tslow upload\tme@example.com", server.feedback().get(before));
	}

	// J46
	@Test
	public void versionRowReportsNoUpdate() throws Exception {
		SettingActivity settings = start(SettingActivity.class, null);
		assertEquals("v1.0", text(settings, R.id.item_version));
		settings.findViewById(R.id.item_host_version).performClick();
		waitForToast(settings.getString(R.string.set_version_none));
	}

	// J47: size shown, confirm deletes and shows the new size; a tiny cache only toasts
	@Test
	public void clearCacheDeletesAvatarFiles() throws Exception {
		File dir = new File(StoragePaths.getAvatarDir());
		for (File f : dir.listFiles()) {
			f.delete();
		}
		File cached = new File(dir, "a.jpg");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// 200 × 1024 = 204800 bytes; divided by 1048576 that is 0.195 MB, which shows as "0.20
			// M" with two decimals.
			out.write(new byte[200 * 1024]);
		}
		SettingActivity settings = start(SettingActivity.class, null);
		assertEquals("0.20 M", text(settings, R.id.item_cache_size));
		settings.findViewById(R.id.item_host_cache).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.set_clearcache_tip),
				((TextView) confirm.findViewById(R.id.message)).getText().toString());
		// Confirming deletes the folder's files and shows the size again, now "0.00 M".
		confirm.findViewById(R.id.positiveButton).performClick();
		assertFalse(cached.exists());
		assertEquals("0.00 M", text(settings, R.id.item_cache_size));

		ShadowToast.reset();
		// A second click on an empty cache shows the empty toast and opens no new dialog, so the
		// latest dialog is still the old one.
		settings.findViewById(R.id.item_host_cache).performClick();
		assertEquals(settings.getString(R.string.set_cache_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() == confirm);
		Locale locale = Locale.getDefault();
		// Under this locale the size text is built with a comma. The tiny-cache check must still
		// see an empty cache and toast instead of opening the dialog.
		Locale.setDefault(Locale.GERMANY); // a comma decimal separator
		ShadowToast.reset();
		try {
			start(SettingActivity.class, null).findViewById(R.id.item_host_cache).performClick();
		} finally {
			// The default locale is global to the JVM, so it is put back even if the click throws.
			Locale.setDefault(locale);
		}
		assertEquals(settings.getString(R.string.set_cache_empty), ShadowToast.getTextOfLatestToast());
	}

	// J48
	@Test
	public void pushSwitchFollowsBackend() throws Exception {
		final String uid = login();
		// Push is turned off on the server first, so Settings must show the off switch
		// (switch_nor) once its status request returns.
		post("SystemMessage/closeMessage.action", "uid", uid);
		final SettingActivity settings = start(SettingActivity.class, null);
		waitFor(() -> settings.findViewById(R.id.switch_nor).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, settings.findViewById(R.id.switch_sel).getVisibility());

		// Each click flips the state on the server and the switch follows: message_status 1 for
		// on, 0 for off.
		settings.findViewById(R.id.item_host_notify).performClick();
		waitFor(() -> settings.findViewById(R.id.switch_sel).getVisibility() == View.VISIBLE);
		assertEquals("1", server.userField(uid, "message_status"));
		settings.findViewById(R.id.item_host_notify).performClick();
		waitFor(() -> settings.findViewById(R.id.switch_nor).getVisibility() == View.VISIBLE);
		assertEquals("0", server.userField(uid, "message_status"));
	}
}

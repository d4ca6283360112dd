/*
 * Robolectric tests for the profile set-up that follows registration: the avatar chosen from the
 * gallery or taken with MyCameraActivity, cropped by CropImage and uploaded, the personal-info
 * submit, the label choice, and the recommended users. Users are made with SplashTest.registerUser
 * and logged in through JSONHelper.checkLogin, which fills GlobalState just as the app's own login
 * does. Screens are driven through Robolectric shadows for dialogs, popups, toasts and cameras,
 * and each result is checked both on screen and in the server's stored fields via
 * server.userField.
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
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.prilanex.meigua.activity.LableSelectActivity;
import com.prilanex.meigua.activity.MainActivity;
import com.prilanex.meigua.activity.MyCameraActivity;
import com.prilanex.meigua.activity.PersonalInfoActivity;
import com.prilanex.meigua.activity.RecommendActivity;
import com.prilanex.meigua.binding.PasswordHasher;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.LableInfo;
import com.prilanex.meigua.data.pojo.RecommendItem;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J10-J13: profile set-up after registering (PersonalInfo, labels, recommended users, avatar camera). */
public class ProfileTest extends AppTestBase {

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume; a null intent is used by
		// tests that need no extras.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A user logged in as the app's own login parser leaves it; "complete" = profile filled. Returns the uid. */
	private static String login(boolean complete) throws Exception {
		// The password is sent as the SHA-1 of password plus mobile; checkLogin must answer 200,
		// and the uid returned is the one it left in GlobalState.userId.
		String mobile = uniqueMobile();
		registerUser(mobile, "secret1", complete);
		assertEquals(200, JSONHelper.checkLogin(post("UserLogin/login.action", "mobile", mobile, "password",
				PasswordHasher.sha1("secret1" + mobile))));
		return GlobalState.userId;
	}

	/** Another registered user with these label ids. */
	private static String userWithTags(String tagids) throws Exception {
		String uid = registerUser(uniqueMobile(), "secret1", true);
		post("UserTag/saveUserTag.action", "uid", uid, "tagids", tagids);
		return uid;
	}

	private static boolean follows(String uid, String toid) throws Exception {
		// The server answers follow_status "1" while uid follows toid; any other value counts as
		// not following.
		return "1".equals(new JSONObject(post("ActivityUser/followStatus.action", "uid", uid, "toid", toid))
				.getString("follow_status"));
	}

	/** Opens the avatar menu and taps one of its items; returns the activity it starts for a result. */
	private static ShadowActivity.IntentForResult avatarMenu(PersonalInfoActivity a, int item) {
		// Tapping the avatar opens a menu dialog; the chosen item must close it and start a screen
		// for a result, which is returned, or null if none was started.
		click(a, R.id.riv_personalinfo);
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(item).performClick();
		assertFalse(menu.isShowing());
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** The crop screen as started by the app, saved with its initial box; returns its result intent. */
	private static Intent cropAndSave(Intent crop) {
		// The request intent itself is returned, and callers hand it to receiveResult as the
		// request and read its "image-path" extra, where the crop is written.
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		CropImage screen = start(CropImage.class, crop);
		click(screen, R.id.save);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		return crop;
	}

	private static File picture(String name, int w, int h) throws Exception {
		// A solid-colour JPEG of the given size in the app's cache directory, used as a picked
		// picture.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	private static void withCamera(int count) {
		// Declares the camera feature and replaces the camera list with count cameras, camera i
		// having facing i, so 0 is back-facing and 1 front-facing.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA,
				true);
		ShadowCamera.clearCameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = i;
			ShadowCamera.addCameraInfo(i, info);
		}
	}

	/** MyCameraActivity with its preview surface created (as the window system does when it is shown). */
	private static MyCameraActivity openCamera(Intent intent) {
		MyCameraActivity cam = start(MyCameraActivity.class, intent);
		SurfaceView surface = (SurfaceView) cam.findViewById(R.id.sv_second);
		SurfaceHolder holder = surface.getHolder();
		// Robolectric creates no real surface, so the holder callbacks are called by hand to let
		// the preview start.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		return cam;
	}

	// ------------------------------------------------------------------------------------------ J10

	@Test
	public void galleryAvatarIsCroppedUploadedSavedAndShown() throws Exception {
		// External storage must read as mounted for the crop to be written under its directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String uid = login(false);
		PersonalInfoActivity a = start(PersonalInfoActivity.class, null);
		assertEquals(GlobalState.nick, text(a, R.id.tv_personalinfo_nick));

		ShadowActivity.IntentForResult pick = avatarMenu(a, R.id.ui_menu_d1);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// The gallery result is a file URI to an 800x600 picture.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture("gallery.jpg", 800, 600))));

		// The crop saved with its initial box must write a square of 540x540 pixels from the
		// 800x600 picture.
		Intent crop = cropAndSave(shadowOf(a).getNextStartedActivityForResult().intent);
		String path = crop.getStringExtra("image-path");
		assertEquals(new File(Environment.getExternalStorageDirectory(), "SmallAvatar/mgtemp.jpg").getPath(), path);
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, size);
		assertEquals(540, size.outWidth);
		assertEquals(540, size.outHeight);

		// Returning the crop result starts the upload behind a progress dialog, which must close
		// once the head has been saved.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		waitFor(() -> !progress.isShowing());
		String head = server.userField(uid, "head");
		assertTrue(head.startsWith(ServerHelper.IMAGE_BASE_URL));
		assertEquals(head, GlobalState.headUrl);
		// The head URL carries a query after '?'; the key between IMAGE_BASE_URL and '?' must name
		// a stored file, and bighead must be the same URL without the query.
		String key = head.substring(ServerHelper.IMAGE_BASE_URL.length(), head.indexOf('?'));
		assertNotNull(server.file(key));
		assertEquals(ServerHelper.IMAGE_BASE_URL + key, server.userField(uid, "bighead"));
		ImageView avatar = (ImageView) a.findViewById(R.id.riv_personalinfo);
		// The avatar must show the very bitmap ImageLoader cached for the head URL, not just any
		// bitmap.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils
				.findCachedBitmapsForImageUri(head, ImageLoader.getInstance().getMemoryCache())
				.contains(((BitmapDrawable) avatar.getDrawable()).getBitmap()));

		// The same crop again, whose head save then finds no server: its dialog closes all the same.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		Dialog again = ShadowDialog.getLatestDialog();
		// Runs the main looper one task at a time until the upload changes GlobalState.headUrl,
		// sleeping 20 ms when idle; 1500 rounds bound the idle waiting at 30 seconds.
		for (int i = 0; i < 1500 && head.equals(GlobalState.headUrl); i++) { // until the upload ends
			if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
			else shadowOf(Looper.getMainLooper()).runOneTask();
		}
		String base = ServerHelper.BASE_URL;
		// Port 1 on the loopback address is used so the head save that follows the upload cannot
		// reach a server.
		ServerHelper.BASE_URL = "http://127.0.0.1:1/";
		try {
			waitFor(() -> a.getString(R.string.tip_update_info_error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restored in finally so that later tests reach the test server again.
			ServerHelper.BASE_URL = base;
		}
		// The progress dialog must close even though the save failed.
		assertFalse(again.isShowing());
	}

	@Test
	public void cameraAvatarGoesFromMyCameraToTheCropOfTheSameFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login(false);
		withCamera(1);
		PersonalInfoActivity a = start(PersonalInfoActivity.class, null);
		ShadowActivity.IntentForResult shoot = avatarMenu(a, R.id.ui_menu_d0);
		assertEquals(MyCameraActivity.class.getName(), shoot.intent.getComponent().getClassName());

		MyCameraActivity cam = openCamera(shoot.intent);
		click(cam, R.id.btn_second_save);
		assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
		Intent shot = shadowOf(cam).getResultIntent();
		shadowOf(a).receiveResult(shoot.intent, Activity.RESULT_OK, shot);
		// The camera's result leads straight to the crop of the file it saved, asking for a square
		// output of 540 pixels.
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(shot.getStringExtra("path"), crop.getStringExtra("image-path"));
		assertEquals(540, crop.getIntExtra("outputX", 0));
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		cropAndSave(crop);
	}

	@Test
	public void submitSendsBirthdayZodiacCitySexAndIntroThenOpensLabels() throws Exception {
		String uid = login(false);
		PersonalInfoActivity a = start(PersonalInfoActivity.class, null);

		click(a, R.id.rl_personalinfo_birthday);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 2 means March; the screen shows an unpadded
		// "1995-3-25" while the server stores a padded date.
		date.updateDate(1995, 2, 25);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1995-3-25", text(a, R.id.tv_personalinfo_time));
		assertEquals("白羊座", text(a, R.id.tv_personalinfo_constellation));

		click(a, R.id.tv_personalinfo_domicile);
		PopupWindow cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(cities.isShowing());
		ListView provinces = (ListView) cities.getContentView().findViewById(R.id.country);
		ListView cityList = (ListView) cities.getContentView().findViewById(R.id.city);
		// Picking the province at position 4 fills the city list, whose first name is checked;
		// city position 1 is then the one shown after OK.
		provinces.performItemClick(null, 4, 4);
		assertEquals("广州", cityList.getAdapter().getItem(0));
		cityList.performItemClick(null, 1, 1);
		cities.getContentView().findViewById(R.id.button_ok).performClick();
		assertFalse(cities.isShowing());
		assertEquals("深圳", text(a, R.id.tv_personalinfo_domicile));

		click(a, R.id.rbn_personalinfo_female);
		((TextView) a.findViewById(R.id.et_personalinfo_describe)).setText("  hello  ");
		click(a, R.id.btn_personalinfo_submit);
		// Choosing female sends gender 0 to the label screen and stores "0" on the server, with
		// infostatus set to "1" and GlobalState.infoComplete set.
		Intent labels = waitForStart(LableSelectActivity.class);
		assertEquals(0, labels.getIntExtra("gender", -1));
		assertEquals("0", server.userField(uid, "gender"));
		assertEquals("1", server.userField(uid, "infostatus"));
		assertEquals("深圳", server.userField(uid, "seat"));
		assertEquals("白羊座", server.userField(uid, "constellation"));
		assertEquals("hello", server.userField(uid, "intro"));
		assertTrue(server.userField(uid, "birthday").startsWith("1995-03-25"));
		assertTrue(GlobalState.infoComplete);
	}

	@Test
	public void submitWithoutNickOrSexShowsItsMessageAndSendsNothing() throws Exception {
		String uid = login(false);
		PersonalInfoActivity a = start(PersonalInfoActivity.class, null);
		((TextView) a.findViewById(R.id.tv_personalinfo_nick)).setText("");
		click(a, R.id.rbn_personalinfo_male);
		click(a, R.id.btn_personalinfo_submit);
		assertEquals(a.getString(R.string.personalinfo_error_nick), ShadowToast.getTextOfLatestToast());

		a = start(PersonalInfoActivity.class, null);
		// A fresh screen with no sex chosen gives the sex message; after a second of main-looper
		// time infostatus is still "0", so neither submit reached the server.
		click(a, R.id.btn_personalinfo_submit);
		assertEquals(a.getString(R.string.personalinfo_error_sex), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0", server.userField(uid, "infostatus"));
	}

	@Test
	public void backWarnsAgainWhenPressedAfterTwoSeconds() throws Exception {
		login(false);
		PersonalInfoActivity a = start(PersonalInfoActivity.class, null);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(a.getString(R.string.main_exit), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// 2100 ms is past the two-second window, so the second press counts as a first press again
		// and the screen does not finish.
		Thread.sleep(2100); // the screen measures the interval with System.currentTimeMillis()
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(a.getString(R.string.main_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	// ------------------------------------------------------------------------------------------ J11

	/** The label cells of the grid, once the tag list has arrived and been laid out. */
	private static GridView labels(LableSelectActivity a) throws Exception {
		GridView grid = (GridView) a.findViewById(R.id.gv_lableselect);
		// Waits until every adapter item has a laid-out cell, so cell() can find any label by its
		// text.
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
		return grid;
	}

	private static View cell(GridView grid, String name) {
		// Searches only laid-out cells, matching their exact text; a missing label fails with its
		// name.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((TextView) grid.getChildAt(i)).getText().toString().equals(name)) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void femaleChoosesLabelsWhichAreSavedThenSeesRecommendations() throws Exception {
		String uid = login(false);
		LableSelectActivity a = start(LableSelectActivity.class, new Intent().putExtra("gender", 0));
		assertEquals(a.getString(R.string.lable_woman), text(a, R.id.tv_lableselect_first));
		GridView grid = labels(a);
		// Eight labels are offered for gender 0, and submit keeps its waiting drawable until one
		// is chosen.
		assertEquals(8, grid.getAdapter().getCount());
		View submit = a.findViewById(R.id.btn_lableselect_submit);
		assertEquals(R.drawable.wait_btn_sel, shadowOf(submit.getBackground()).getCreatedFromResId());

		cell(grid, "摄影").performClick();
		assertEquals(R.drawable.register_bg, shadowOf(submit.getBackground()).getCreatedFromResId());
		cell(grid, "美食").performClick();
		cell(grid, "音乐").performClick();
		cell(grid, "运动").performClick();
		// A fourth choice is refused with a toast; deselecting one then leaves two, sent as the
		// ids "1,3".
		assertEquals(a.getString(R.string.lableselect_error), ShadowToast.getTextOfLatestToast());
		cell(grid, "音乐").performClick();
		submit.performClick();
		// For a woman, saved labels lead to RecommendActivity with the same ids.
		Intent rec = waitForStart(RecommendActivity.class);
		assertEquals("1,3", rec.getStringExtra("tagids"));
		assertEquals("1,3", server.userField(uid, "tags"));
	}

	@Test
	public void maleSavesLabelsAndGoesToMainClosingTheSetUpScreens() throws Exception {
		String uid = login(false);
		PersonalInfoActivity info = start(PersonalInfoActivity.class, null);
		// PersonalInfoActivity is started first so that its closing on the way to MainActivity can
		// be checked.
		LableSelectActivity a = start(LableSelectActivity.class, new Intent().putExtra("gender", 1));
		cell(labels(a), "旅行").performClick();
		click(a, R.id.btn_lableselect_submit);
		waitForStart(MainActivity.class);
		assertEquals("2", server.userField(uid, "tags"));
		assertTrue(a.isFinishing());
		assertTrue(info.isFinishing());
	}

	@Test
	public void fromEditTheChosenNamesAreReturned() throws Exception {
		login(true);
		LableSelectActivity a = start(LableSelectActivity.class, new Intent().putExtra("type", "EditActivity"));
		assertEquals(View.GONE, a.findViewById(R.id.ll_lableselect_secondtitle).getVisibility());
		GridView grid = labels(a);
		// At the screen width the test runs with, the first three cells must sit side by side in
		// one row without overlapping or overflowing.
		View first = grid.getChildAt(0), second = grid.getChildAt(1), third = grid.getChildAt(2); // side by side at 320 dp
		assertTrue(first.getRight() <= second.getLeft() && second.getRight() <= third.getLeft() && third.getRight() <= grid.getWidth());
		cell(grid, "电影").performClick();
		cell(grid, "宠物").performClick();
		int free = 0; // a cell recycled for an unselected label looks unselected
		while (((LableInfo) grid.getAdapter().getItem(free)).isSelect()) free++;
		View recycled = grid.getAdapter().getView(free, cell(grid, "电影"), grid);
		assertEquals(R.drawable.btn_lableselect_up, shadowOf(recycled.getBackground()).getCreatedFromResId());
		click(a, R.id.btn_lableselect_submit);
		waitFor(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Opened from the edit screen, submit finishes with the chosen names joined by commas
		// instead of saving.
		assertEquals("电影,宠物", shadowOf(a).getResultIntent().getStringExtra("data"));
	}

	// ------------------------------------------------------------------------------------------ J12

	/** The list of RecommendActivity once the matching users have arrived. */
	private static ListView recommendations(RecommendActivity a) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.lv_recommend);
		// Waits until the list has an adapter and at least one laid-out row.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	private static List<String> uids(ListView list) {
		List<String> uids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			uids.add(((RecommendItem) list.getAdapter().getItem(i)).getUid());
		}
		return uids;
	}

	/** The row of this user, scrolled into view. */
	private static View row(ListView list, String uid) {
		int position = uids(list).indexOf(uid);
		// Scrolls the row into view and runs the main looper so it is laid out; the child index is
		// counted from the first visible position.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void recommendationsShareTheLabelsAndFollowOneTogglesTheServerState() throws Exception {
		// b and c each share one of the ids 4 and 8, d shares none, so only b and c may be listed,
		// and never the viewer.
		String b = userWithTags("4"), c = userWithTags("8,5"), d = userWithTags("6");
		String me = login(false);
		RecommendActivity a = start(RecommendActivity.class, new Intent().putExtra("tagids", "4,8"));
		ListView list = recommendations(a);
		assertTrue(uids(list).containsAll(Arrays.asList(b, c)));
		assertFalse(uids(list).contains(d) || uids(list).contains(me));
		View bRow = row(list, b);
		assertEquals(server.userField(b, "nick"), ((TextView) bRow.findViewById(R.id.recommend_nick)).getText().toString());

		View follow = bRow.findViewById(R.id.recommend_follow);
		assertEquals(R.drawable.btn_follow, shadowOf(follow.getBackground()).getCreatedFromResId());
		follow.performClick();
		// The drawable changes on the click itself, while the server state follows later, hence
		// the waits.
		assertEquals(R.drawable.focus_btn_sel, shadowOf(follow.getBackground()).getCreatedFromResId());
		waitFor(() -> follows(me, b));
		follow.performClick();
		assertEquals(R.drawable.btn_follow, shadowOf(follow.getBackground()).getCreatedFromResId());
		waitFor(() -> !follows(me, b));
	}

	@Test
	public void followAllFollowsEveryRowAndOpensMain() throws Exception {
		String b = userWithTags("4"), c = userWithTags("8");
		String me = login(false);
		RecommendActivity a = start(RecommendActivity.class, new Intent().putExtra("tagids", "4,8"));
		recommendations(a);
		// Follow-all must follow every listed user, then open MainActivity and finish this screen.
		click(a, R.id.btn_recommend_follow);
		waitForStart(MainActivity.class);
		assertTrue(a.isFinishing());
		waitFor(() -> follows(me, b) && follows(me, c));
	}

	@Test
	public void skipOpensMainWithoutFollowing() throws Exception {
		String b = userWithTags("4");
		String me = login(false);
		RecommendActivity a = start(RecommendActivity.class, new Intent().putExtra("tagids", "4"));
		assertTrue(uids(recommendations(a)).contains(b));
		// Skipping opens MainActivity and finishes this screen without following anyone, checked
		// once the start has happened.
		click(a, R.id.btn_recommend_netx);
		waitForStart(MainActivity.class);
		assertTrue(a.isFinishing());
		assertFalse(follows(me, b));
	}

	// ------------------------------------------------------------------------------------------ J13

	@Test
	public void myCameraShootsSavesTheFileAndReturnsItsPath() throws Exception {
		withCamera(2);
		MyCameraActivity cam = openCamera(null);
		// With two cameras, the rear camera, id 0, is opened first, and its focus mode must be one
		// the camera lists as supported.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// The screen's Camera is read from its private field "camera" to check the parameters it
		// set.
		Camera.Parameters rear = ((Camera) ReflectionHelpers.getField(cam, "camera")).getParameters();
		assertTrue(rear.getSupportedFocusModes().contains(rear.getFocusMode())); // none the camera lacks

		// The light toggle turns the flash on, and the revolve button reopens with camera 1.
		click(cam, R.id.tbtn_mycamera_light);
		assertEquals(Camera.Parameters.FLASH_MODE_ON, ((Camera) ReflectionHelpers.getField(cam, "camera")).getParameters().getFlashMode());
		click(cam, R.id.btn_second_revolve);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		click(cam, R.id.btn_second_save);
		assertTrue(cam.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
		// The shot is written to this fixed file under external storage, whose absolute path is
		// returned as "path".
		File saved = new File(Environment.getExternalStorageDirectory(), "SmallAvatar/mgtemp.jpg");
		assertEquals(saved.getAbsolutePath(), shadowOf(cam).getResultIntent().getStringExtra("path"));
		assertTrue(saved.length() > 0);
	}

	@Test
	public void myCameraWithoutCameraToastsAndCloses() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA,
				false);
		// Without the camera feature the screen finishes during start and shows its toast.
		MyCameraActivity cam = start(MyCameraActivity.class, null);
		assertTrue(cam.isFinishing());
		assertEquals("没有检测到你的相机功能", ShadowToast.getTextOfLatestToast());
	}
}

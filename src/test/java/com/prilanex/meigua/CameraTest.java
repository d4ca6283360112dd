/*
 * Robolectric tests for the capture flow. CameraActivity previews a shadow camera and hands a shot
 * or a gallery pick to a crop screen, and the square result reaches CameraPublishActivity through
 * the static CameraInterface.capturedBitmap. CameraEffectActivity renders filter thumbnails and
 * applies one before publishing. CameraPublishActivity uploads, saves with the joined topic and
 * shares, which the test checks by querying the same server the app used. Because the camera
 * object, capturedBitmap, GlobalState.currentTopicId and UMServiceFactory.shareLog are static,
 * each test starts by resetting them.
 */
package com.prilanex.meigua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilanex.meigua.activity.AppCache;
import com.prilanex.meigua.activity.CameraActivity;
import com.prilanex.meigua.activity.CameraEffectActivity;
import com.prilanex.meigua.activity.CameraPublishActivity;
import com.prilanex.meigua.activity.MainActivity;
import com.prilanex.meigua.camera.CameraInterface;
import com.prilanex.meigua.camera.CameraSurfaceView;
import com.prilanex.meigua.camera.ImageFilters;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.prefs.StoragePaths;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.UpLoadService;
import com.prilanex.meigua.ui.HorizontalListView;
import com.soundcloud.android.crop.CropImageActivity;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Camera, effects and publishing (J38-J40). */
public class CameraTest extends AppTestBase {

	/**
	 * The object from CameraInterface.getInstance() keeps its camera between tests, so it is
	 * released first; later assertions depend on which id gets opened.
	 */
	@Before
	public void freshCamera() {
		CameraInterface.getInstance().releaseCamera();
		CameraInterface.capturedBitmap = null;
		// A leftover topic id would file this test's post under a topic, and a leftover share log
		// would shift the indexes that tests read.
		GlobalState.currentTopicId = null;
		UMServiceFactory.shareLog.clear();
	}

	/** A w x h JPEG at path: left half red, right half blue. */
	static File picture(String path, int w, int h) throws Exception {
		// The red left half and blue right half make the two sides easy to tell apart after a crop
		// or filter.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		// The blue half starts at w / 2, so for an odd width it is the wider half: w = 301 gives
		// 150 red and 151 blue columns.
		for (int x = w / 2; x < w; x++) {
			for (int y = 0; y < h; y++) {
				b.setPixel(x, y, Color.BLUE);
			}
		}
		File f = new File(path);
		// Creates the missing parent folders, such as the app's camera or root directory, before
		// writing.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// JPEG at quality 95 is lossy, so tests compare colours relative to each other rather
			// than exact pixel values.
			b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return f;
	}

	static Bitmap shown(ImageView view) {
		// Returns null when the view has no drawable or a drawable that is not a bitmap, so
		// callers can poll until a thumbnail appears.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	/** A finger tap on child (of a horizontal list). */
	static void tap(View list, View child) {
		// x is in the list's coordinates (the child's left plus half its width), but y uses only
		// the child's height, which assumes the child starts at the list's top.
		float x = child.getLeft() + child.getWidth() / 2f, y = child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Both events share one down time and the up comes 50 ms later, making a short press
		// rather than a long press or a fling.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static Camera appCamera() {
		// Reads CameraInterface's private "camera" field by reflection; it is null while no camera
		// is open.
		return ReflectionHelpers.getField(CameraInterface.getInstance(), "camera");
	}

	private static String startedClass(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next
		// activity that was started.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void cameraPreviewsTogglesFlashSwitchesAndShootsThroughTheCrop() throws Exception {
		// Two shadow cameras with different facing and orientation let the test tell, from the
		// opened id and the display orientation, which camera the app is using.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		// Each id is opened once to give it auto focus plus the off and on flash modes, then
		// released so the app can open it.
		for (int id = 0; id < 2; id++) {
			Camera probe = Camera.open(id);
			shadowOf(probe.getParameters()).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
			shadowOf(probe.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF,
					Camera.Parameters.FLASH_MODE_ON);
			probe.release();
		}

		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		// Opening the camera and starting the preview happen asynchronously, so the test polls
		// until the field is set and the preview is running.
		waitFor(() -> appCamera() != null && shadowOf(appCamera()).isPreviewing());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(90, shadowOf(appCamera()).getDisplayOrientation());
		// Identity check: the preview must draw into this activity's own surface holder.
		assertTrue(((CameraSurfaceView) activity.findViewById(R.id.camera_surfaceview)).getSurfaceHolder()
				== shadowOf(appCamera()).getPreviewDisplay());

		// The first click selects FLASH_MODE_ON and the second returns to FLASH_MODE_OFF, the only
		// two modes registered above.
		activity.findViewById(R.id.btn_flight).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_ON, appCamera().getParameters().getFlashMode());
		activity.findViewById(R.id.btn_flight).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, appCamera().getParameters().getFlashMode());

		// Swapping reopens the camera with id 1, the front camera, and the preview must be running
		// again.
		activity.findViewById(R.id.btn_swap).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(appCamera()).isPreviewing());

		// The shot is saved under the camera folder and handed to the system crop, which writes the square.
		activity.findViewById(R.id.btn_shutter).performClick();
		// getNextStartedActivityForResult keeps the request's intent, so receiveResult can answer
		// that exact request.
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File shot = new File(crop.getData().getPath());
		assertTrue(shot.exists());
		assertEquals(StoragePaths.getCameraDir(), shot.getParent());
		assertEquals("file://" + CameraActivity.photoPath, crop.getParcelableExtra("output").toString());
		// The test writes the 1080x1080 crop output at photoPath itself before reporting
		// RESULT_OK, as the system crop would.
		picture(CameraActivity.photoPath, 1080, 1080);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals(CameraPublishActivity.class.getName(), startedClass(activity));
		// A width of 1080 shows that capturedBitmap was taken from the file just written at
		// photoPath.
		assertEquals(1080, CameraInterface.capturedBitmap.getWidth());
	}

	@Test
	public void galleryPictureIsCroppedAndPublished() throws Exception {
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		activity.findViewById(R.id.btn_choose).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// A 1600x1200 landscape picture, so the square the crop makes is bounded by the 1200-pixel
		// short side.
		File made = picture(RuntimeEnvironment.getApplication().getCacheDir() + "/made.jpg", 1600, 1200);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(made)));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// The picked file is the crop's input, and its output is photoPath, the same target the
		// camera shot uses.
		assertEquals(Uri.fromFile(made), crop.getData());
		assertEquals("file://" + CameraActivity.photoPath, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());

		// The crop library's own screen makes the square ("done" counts once its crop box is up).
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		// The click is repeated on every poll until one takes effect and the cropper finishes;
		// waitFor's 30-second limit fails the test if none does.
		waitFor(() -> {
			cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
			return cropper.isFinishing();
		});
		// The cropper's own result code and intent are forwarded, so CameraActivity handles
		// exactly what the crop screen produced.
		shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		assertEquals(CameraPublishActivity.class.getName(), startedClass(activity));
		// Its default square is 4/5 of the short side (1200 px), within the 1080 px asked for.
		assertEquals(960, CameraInterface.capturedBitmap.getWidth());
		assertEquals(960, CameraInterface.capturedBitmap.getHeight());
	}

	@Test
	public void effectThumbnailsAndTheChosenFilterGoToPublish() throws Exception {
		// A 300x300 photo that reaches the activity through the PHOTOURL extra; the activity loads
		// it into capturedBitmap and shows it.
		File photo = picture(StoragePaths.getRootDir() + "/PublishTemp.jpg", 300, 300);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraEffectActivity.class)
				.putExtra("PHOTOURL", photo.getPath());
		CameraEffectActivity activity = Robolectric.buildActivity(CameraEffectActivity.class, intent).setup().get();
		HorizontalListView list = activity.findViewById(R.id.listview_effect);
		ImageView big = activity.findViewById(R.id.camera_imageview);
		Bitmap captured = CameraInterface.capturedBitmap;
		assertEquals(300, captured.getWidth());
		// Same instance: the big view shows capturedBitmap itself, not a copy of it.
		assertTrue(captured == shown(big));
		// Thumbnails are rendered asynchronously, so the test waits until 7 cells exist and every
		// one shows a bitmap.
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (shown((ImageView) list.getChildAt(i).findViewById(R.id.effect_image)) == null) {
					return false;
				}
			}
			return list.getChildCount() == 7;
		});
		// Cell 3 is the one titled "光照". It is used below both for the recycling check and for the
		// tap.
		assertEquals("光照", ((TextView) list.getChildAt(3).findViewById(R.id.effect_title)).getText().toString());
		// A cell recycled for "光照" shows that effect, not the one it was made for.
		ImageView thumb = list.getChildAt(0).findViewById(R.id.effect_image);
		Bitmap before = shown(thumb);
		// Passing cell 0 as the convertView for position 3 recycles it, so its thumbnail must be
		// replaced by position 3's image.
		list.getAdapter().getView(3, list.getChildAt(0), list);
		// Reference inequality is enough to see that a new bitmap was set on the view.
		waitFor(() -> shown(thumb) != before);
		// sameAs compares pixels, so the recycled cell must match the cell that was built for
		// position 3.
		assertTrue(shown(thumb).sameAs(shown((ImageView) list.getChildAt(3).findViewById(R.id.effect_image))));

		// The light of "光照" sits in the middle of the big picture as of its thumbnail.
		tap(list, list.getChildAt(3));
		waitFor(() -> shown(big) != captured);
		// The expected picture is recomputed with ImageFilters.lighting at (150, 150), the centre
		// of the 300x300 photo, with 30f, and compared pixel by pixel.
		assertTrue(ImageFilters.lighting(captured, 150, 150, 30f).sameAs(shown(big)));

		// Next must pass the filtered bitmap on as capturedBitmap and write it over the PHOTOURL
		// file, which becomes photoPath.
		activity.findViewById(R.id.btn_next).performClick();
		assertEquals(CameraPublishActivity.class.getName(), startedClass(activity));
		assertTrue(CameraInterface.capturedBitmap == shown(big));
		Bitmap saved = BitmapFactory.decodeFile(CameraActivity.photoPath);
		assertEquals(photo.getPath(), CameraActivity.photoPath);
		// The lighting brightens the centre, so green at (140, 150), near the centre, must exceed
		// green at the edge pixel (5, 150) by more than 10 in the saved file.
		assertTrue(Color.green(saved.getPixel(140, 150)) > Color.green(saved.getPixel(5, 150)) + 10);
	}

	@Test
	public void publishUploadsSavesWithTheJoinedTopicAndShares() throws Exception {
		String mobile = uniqueMobile();
		// Parsing the register reply with JSONHelper.checkLogin leaves GlobalState.userId set,
		// which the next line reads.
		JSONHelper.checkLogin(post("UserRegister/register.action", "mobile", mobile, "password", "pw"));
		String uid = GlobalState.userId;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// AppCache.mainActivity must point at this activity; the final assertion expects the found
		// fragment to be visible on it after publishing.
		assertTrue(AppCache.mainActivity == main);

		// Joined from topic 101: the camera is opened with "PHOTO" = 1 and keeps the topic.
		GlobalState.currentTopicId = "101";
		Intent join = new Intent(main, CameraActivity.class).putExtra("HEAD", 0).putExtra("PHOTO", 1);
		Robolectric.buildActivity(CameraActivity.class, join).setup();
		// The photo is written at photoPath after the camera launch and decoded into
		// capturedBitmap, as a finished crop would leave it.
		File photo = picture(CameraActivity.photoPath, 1080, 1080);
		CameraInterface.capturedBitmap = BitmapFactory.decodeFile(photo.getPath());

		CameraPublishActivity activity = Robolectric.buildActivity(CameraPublishActivity.class).setup().get();
		// CameraPublishActivity shows capturedBitmap itself, as the identity check proves.
		assertTrue(CameraInterface.capturedBitmap == shown((ImageView) activity.findViewById(R.id.item_photo)));
		((EditText) activity.findViewById(R.id.item_desc)).setText("my breakfast");
		((CheckBox) activity.findViewById(R.id.set_wb)).setChecked(true);
		((CheckBox) activity.findViewById(R.id.set_wx)).setChecked(true);
		// Publishing runs off the main thread, and the activity finishing marks the end of the
		// upload, the save and the shares.
		activity.findViewById(R.id.btn_publish).performClick();
		waitFor(() -> activity.isFinishing());

		// Page 0 of the feed is the newest, so its first entry is the post just published.
		JSONObject home = new JSONObject(post("Activity/activity.action", "uid", uid, "pageNo", "0"))
				.getJSONArray("data").getJSONObject(0);
		String aid = home.getString("id"), location = home.getString("location");
		assertEquals("my breakfast", home.getString("memo"));
		// The stored location must lie under the server's image base URL, and the bytes fetched
		// from it must equal the file on disk.
		assertTrue(location.startsWith(server.imageBaseUrl()));
		try (InputStream in = new URL(location).openStream()) {
			assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), in.readAllBytes()));
		}
		// The same aid must come first in the user's own list and in topic 101, which shows that
		// the joined topic was saved with the post.
		JSONArray self = new JSONObject(post("ActivityUser/userActivity.action", "uid", uid, "bRefresh", "true"))
				.getJSONArray("data");
		assertEquals(aid, self.getJSONObject(0).getString("id"));
		JSONArray topic = new JSONObject(post("Topic/topicActivity.action", "topicId", "101")).getJSONArray("data");
		assertEquals(aid, topic.getJSONObject(0).getString("id"));

		// Weibo gets the text and the link; Moments follows once Weibo has answered.
		assertEquals(2, UMServiceFactory.shareLog.size());
		// Log entries are "SINA|" or "WEIXIN_CIRCLE|" followed by the share's fields; both entries
		// end with a link carrying the new aid, and the SINA one has a trailing "|null".
		assertTrue(UMServiceFactory.shareLog.get(0).startsWith("SINA|"));
		assertTrue(UMServiceFactory.shareLog.get(0).contains("my breakfast,"));
		assertTrue(UMServiceFactory.shareLog.get(0).endsWith("aid=" + aid + "|null"));
		assertTrue(UMServiceFactory.shareLog.get(1).startsWith("WEIXIN_CIRCLE|"));
		assertTrue(UMServiceFactory.shareLog.get(1).endsWith("aid=" + aid));
		// The latest toast must be the share-success text, shown after both shares.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_share_ok),
				ShadowToast.getTextOfLatestToast());
		assertTrue(AppCache.foundFragment != null && AppCache.foundFragment.isVisible());
	}

	@Test
	public void cameraOpenedFromTheTabDropsAnOldTopic() throws Exception {
		// Without the PHOTO extra the camera drops a topic left from earlier, so the next post is
		// not filed under it.
		GlobalState.currentTopicId = "101";
		Robolectric.buildActivity(CameraActivity.class).setup();
		assertNull(GlobalState.currentTopicId);
	}

	@Test
	public void videoUploadServiceTakesOneUploadAtATimeUntilItsReplyArrives() throws Exception {
		// The login sets GlobalState.userId, which the upload sends with its request.
		JSONHelper.checkLogin(post("UserRegister/register.action", "mobile", uniqueMobile(), "password", "pw"));
		String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
		// The files only need to exist, so picture writes small 8x8 JPEGs even under the .mp4
		// name.
		String video = picture(dir + "/up.mp4", 8, 8).getPath(), thumb = picture(dir + "/up.jpg", 8, 8).getPath();
		// onBind(null) returns the service's UploadBinder, which is the object that accepts
		// uploads.
		UpLoadService.UploadBinder binder = (UpLoadService.UploadBinder) Robolectric.buildService(UpLoadService.class)
				.create().get().onBind(null);
		List<String> seen = new CopyOnWriteArrayList<String>();
		// Each state is logged. When state 21 arrives, a second startUpload is tried while the
		// first upload is still running, and its result is logged too.
		binder.setProgressListener((state, value) -> {
			seen.add(String.valueOf(state));
			if (state == 21) {
				seen.add(String.valueOf(binder.startUpload(true, "", "", 6, video, thumb)));
			}
		});
		assertTrue(binder.startUpload(true, "", "", 6, video, thumb));
		waitFor(() -> seen.contains("10"));
		// Expected sequence: states 0 and 21, then false for the refused second start, then 22 and
		// 10. Only one upload runs at a time.
		assertEquals("[0, 21, false, 22, 10]", seen.toString());
		// A reply that is not a success (here: no such user) ends the upload as rejected.
		seen.clear();
		// With userId "nobody" the upload must end with state 9, and the binder must then report
		// that it is no longer uploading.
		GlobalState.userId = "nobody";
		assertTrue(binder.startUpload(true, "", "", 6, video, thumb));
		waitFor(() -> seen.contains("9"));
		assertFalse(binder.isUploading());
	}
}

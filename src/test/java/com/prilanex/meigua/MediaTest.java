/*
 * Robolectric tests for the media library, trimming a video to a square and picking its cover, the
 * background crop service, and voice recording. Real media is made and measured by running the
 * ffmpeg and ffprobe command lines through run, so both tools must be on the PATH. video makes
 * test clips, describe registers their size and real frames with ShadowMediaMetadataRetriever, and
 * store inserts files into the media store and copies content to the path it assigns. Screens are
 * built with Robolectric and driven by clicks and by synthetic touches from drag. Results are read
 * back from shadow intents, toasts and probe's measurements of the output files.
 */
package com.prilanex.meigua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prilanex.ffmpeg.VideoCropService;
import com.prilanex.meigua.activity.CameraEffectActivity;
import com.prilanex.meigua.activity.CameraVideoThumbActivity;
import com.prilanex.meigua.activity.MikeActivity;
import com.prilanex.meigua.activity.VideoTrimActivity;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.PhotolibInfo;
import com.prilanex.meigua.media.MediaPaths;
import com.prilanex.meigua.prefs.StoragePaths;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.ui.HorizontalListView;
import com.prilanex.meigua.ui.SeekBarPressure;
import com.prilanex.meigua.ui.images.imageloader.PhotolibActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Photo/video library, video trim and cover, background crop service, voice take (J41-J43). */
public class MediaTest extends AppTestBase {

	/** Runs a command line (ffmpeg, ffprobe) and returns its output. */
	static String run(String... command) throws Exception {
		// Stderr is merged into stdout so a failing tool's message is read from the same stream;
		// reading it all before waitFor also keeps the child from blocking on a full pipe.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		StringBuilder out = new StringBuilder();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			for (String line; (line = r.readLine()) != null;) {
				out.append(line).append('\n');
			}
		}
		// A nonzero exit fails the test with everything the tool printed as the message.
		assertEquals(out.toString(), 0, p.waitFor());
		return out.toString().trim();
	}

	/** A test video (ffmpeg's test pattern) of the given size and seconds. */
	static File video(String name, int w, int h, int seconds) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// -y overwrites an earlier file of the same name, so names can be reused across tests; -t
		// cuts the generated pattern to the given seconds.
		run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + w + "x" + h + ":rate=25", "-t",
				String.valueOf(seconds), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", f.getPath());
		return f;
	}

	/** ffprobe's width,height,duration of a video. */
	static String[] probe(String path) throws Exception {
		// csv=p=0 prints the stream's width,height on one line and the format's duration on the
		// next, so joining the lines with a comma gives three fields, e.g. 480,480,8.000000.
		return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height:format=duration",
				"-of", "csv=p=0", path).replace('\n', ',').split(",");
	}

	/**
	 * What the platform's MediaMetadataRetriever reads from a video (Robolectric keeps a table of it): its size and
	 * its real frames (made by ffmpeg) at the given times in microseconds.
	 */
	static void describe(String path, int w, int h, long... timesUs) throws Exception {
		// The shadow answers by path, so these keys are found only when the code under test passes
		// exactly this path.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(w));
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(h));
		// One scratch file is reused for every frame; each is decoded before the next ffmpeg run
		// overwrites it.
		File frame = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.png");
		for (long t : timesUs) {
			// -ss takes seconds, so a time of 1200000 us is passed as 1.2, while the frame is
			// registered under the microsecond value.
			run("ffmpeg", "-y", "-v", "error", "-ss", String.valueOf(t / 1e6), "-i", path, "-frames:v", "1", frame.getPath());
			ShadowMediaMetadataRetriever.addFrame(path, t, BitmapFactory.decodeFile(frame.getPath()));
		}
	}

	/** Puts a file on the device's storage through the media store; returns its path. */
	static String store(Uri collection, String name, String mime, long durationMs, File content) throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
		// Only videos get a duration; pictures pass 0 and leave the column unset.
		if (durationMs > 0) {
			v.put(MediaStore.Video.Media.DURATION, durationMs);
		}
		// The resolver chooses the file path itself, so the path is read back from the DATA
		// column, its folders are created and the content is copied there, giving the library a
		// real file.
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(collection, v);
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
			c.moveToFirst();
			new File(c.getString(0)).getParentFile().mkdirs();
			Files.copy(content.toPath(), new File(c.getString(0)).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			return c.getString(0);
		}
	}

	/** Drags across a view (a tap where fromX == toX), then redraws it. */
	static void drag(View view, float fromX, float toX) {
		// All events share one down time, with the move and the up 100 ms and 200 ms later; a tap
		// skips the move so the view sees down and up at the same x.
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		if (toX != fromX) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, y, 0));
		// Drawing into a throwaway bitmap of the view's size runs its onDraw, so anything the view
		// updates while drawing follows the touches before the next assertion.
		view.draw(new android.graphics.Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static PhotolibInfo videoInfo(File video, long lengthMs) {
		// The trim screen receives this under its "data" extra: the file path and the length in
		// milliseconds as a string.
		PhotolibInfo info = new PhotolibInfo();
		info.setVideoUrl(video.getPath());
		info.setLength(String.valueOf(lengthMs));
		return info;
	}

	@Test
	public void libraryListsPicturesAndVideosAndHandsThemOn() throws Exception {
		File jpeg = CameraTest.picture(RuntimeEnvironment.getApplication().getCacheDir() + "/p.jpg", 600, 600);
		String picturePath = store(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "p.jpg", "image/jpeg", 0, jpeg);
		// Only one picture and one 8 s video are stored, so the picture tab expects a single row.
		String videoPath = store(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "v.mp4", "video/mp4", 8000,
				video("v.mp4", 480, 480, 8));

		PhotolibActivity activity = Robolectric.buildActivity(PhotolibActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.gv_photolib);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertEquals(View.GONE, activity.findViewById(R.id.tv_photolib).getVisibility());
		assertEquals(picturePath, ((PhotolibInfo) grid.getAdapter().getItem(0)).getPhotoUrl());

		// A 600 px picture is cropped by the crop screen, then enlarged to 1080 px for the effects.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The click starts a crop for result on the picture's file URI; the test plays the crop
		// app by copying the original into the requested output and returning RESULT_OK.
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(new File(picturePath)), crop.getData());
		String cropped = ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		Files.copy(jpeg.toPath(), new File(cropped).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
		Intent effects = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraEffectActivity.class.getName(), effects.getComponent().getClassName());
		Bitmap handed = BitmapFactory.decodeFile(effects.getStringExtra("PHOTOURL"));
		assertEquals(1080, handed.getWidth());
		assertEquals(1080, handed.getHeight());

		((RadioButton) activity.findViewById(R.id.rbtn_photolib_video)).setChecked(true);
		waitFor(() -> ((PhotolibInfo) grid.getAdapter().getItem(0)).getVideoUrl() != null);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent trim = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoTrimActivity.class.getName(), trim.getComponent().getClassName());
		// The whole PhotolibInfo is handed on, with the 8000 ms duration from the media store as
		// its length.
		PhotolibInfo handedVideo = (PhotolibInfo) trim.getSerializableExtra("data");
		assertEquals(videoPath, handedVideo.getVideoUrl());
		assertEquals("8000", handedVideo.getLength());
	}

	@Test
	public void avatarModeReturnsTheCroppedPictureAsHeadUrl() throws Exception {
		// A 1200 x 900 picture; with HEAD set to 1 the crop is asked for at most 540 px wide.
		File jpeg = CameraTest.picture(RuntimeEnvironment.getApplication().getCacheDir() + "/a.jpg", 1200, 900);
		String path = store(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", "image/jpeg", 0, jpeg);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotolibActivity.class).putExtra("HEAD", 1);
		PhotolibActivity activity = Robolectric.buildActivity(PhotolibActivity.class, intent).setup().get();
		GridView grid = activity.findViewById(R.id.gv_photolib);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(540, crop.getIntExtra("max_x", 0));
		String output = ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		// A 540 px picture stands for the crop app's output; in avatar mode the screen returns its
		// path as HEADURL and finishes instead of opening the effects screen.
		CameraTest.picture(output, 540, 540);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(output, shadowOf(activity).getResultIntent().getStringExtra("HEADURL"));
		assertTrue(activity.isFinishing());
		// The grid row still points at the stored original, not at the crop.
		assertEquals(path, ((PhotolibInfo) grid.getAdapter().getItem(0)).getPhotoUrl());
	}

	@Test
	public void trimCutsTheChosenRangeSquareAndTheCoverIsPicked() throws Exception {
		File source = video("trim-src.mp4", 640, 480, 12);
		List<Long> times = new ArrayList<Long>();
		for (int i = 0; i < 10; i++) {
			// i * 12000 ms * 1000 / 10 gives ten times 1.2 s apart in microseconds, 0 to 10.8 s,
			// one for each thumbnail the strip is expected to hold.
			times.add(i * 12000L * 1000 / 10);
		}
		describe(source.getPath(), 640, 480, times.stream().mapToLong(Long::longValue).toArray());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTrimActivity.class)
				.putExtra("data", videoInfo(source, 12000));
		VideoTrimActivity activity = Robolectric.buildActivity(VideoTrimActivity.class, intent).setup().get();
		LinearLayout strip = activity.findViewById(R.id.ll_videotirm_photolayout);
		waitFor(() -> strip.getChildCount() == 10);
		assertTrue(((ImageView) activity.findViewById(R.id.iv_videotrim_screenimage)).getDrawable() != null);
		TextView time = activity.findViewById(R.id.tv_videotrim_time);
		// The whole 12 s is selected at start, shown with two decimals.
		assertEquals("12.00", time.getText().toString());

		// The end thumb dragged fully in stops at the 6 s gap, placed from the start thumb once the strip is there.
		SeekBarPressure bar = activity.findViewById(R.id.sbp_videotrim_progress);
		// The thumb drawable's width fixes where the thumb centres sit, so the end thumb starts at
		// width minus half a thumb.
		float thumb = bar.getContext().getResources().getDrawable(R.drawable.sbp_right).getIntrinsicWidth();
		// Dragging past the right end leaves the full 12 s.
		drag(bar, bar.getWidth() - thumb / 2, bar.getWidth());
		assertEquals("12.00", time.getText().toString());
		drag(bar, bar.getWidth() - thumb / 2, 0);
		assertTrue(time.getText().toString(), Double.parseDouble(time.getText().toString()) >= 6);
		// Drag it out again to about two thirds of the bar.
		drag(bar, thumb / 2 + (float) Math.ceil((bar.getWidth() - thumb) / 2), bar.getWidth() * 2 / 3f);
		double chosen = Double.parseDouble(time.getText().toString());
		// Two thirds of the bar is about 8 s of 12; the bounds allow for the thumb widths.
		assertTrue(String.valueOf(chosen), chosen > 6 && chosen < 10);
		// A tap on that thumb where it is drawn (its right edge under the finger) leaves the range.
		drag(bar, bar.getWidth() * 2 / 3f - thumb / 4, bar.getWidth() * 2 / 3f - thumb / 4);
		// A delta of 0 requires the tap to leave the range exactly as it was.
		assertEquals(chosen, Double.parseDouble(time.getText().toString()), 0);

		// "Done": the output holds that range, cropped to a centred 480 x 480 square.
		File output = new File(StoragePaths.getRootDir(), "completed.mp4");
		// A frame for the output path is registered before Done, so a frame read from the finished
		// file at time 0 returns a bitmap.
		ShadowMediaMetadataRetriever.addFrame(output.getPath(), 0, BitmapFactory.decodeResource(
				RuntimeEnvironment.getApplication().getResources(), R.drawable.home_default));
		activity.findViewById(R.id.tv_include_menu).performClick();
		// The crop runs off the main thread, so the test waits until the cover screen has been
		// started.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent cover = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraVideoThumbActivity.class.getName(), cover.getComponent().getClassName());
		assertEquals(output.getPath(), cover.getStringExtra("VIDEOURL"));
		String[] made = probe(output.getPath());
		assertEquals("480", made[0]);
		assertEquals("480", made[1]);
		// The duration must be within 0.3 s of the rounded choice, e.g. a chosen 7.8 s expects
		// about 8.
		assertEquals(Math.round(chosen), Double.parseDouble(made[2]), 0.3);

		// The cover screen lists the cover and one frame per second of the output, and returns the one picked.
		int seconds = (int) Math.round(Double.parseDouble(made[2]));
		// Frames at 1 s up to seconds - 1; with the cover that makes seconds items, e.g. 8 s gives
		// 7 frames plus the cover, 8 children.
		long[] frames = new long[seconds - 1];
		for (int i = 1; i < seconds; i++) {
			frames[i - 1] = i * 1000000L;
		}
		describe(output.getPath(), 480, 480, frames);
		CameraVideoThumbActivity thumbs = Robolectric.buildActivity(CameraVideoThumbActivity.class, cover).setup().get();
		HorizontalListView list = thumbs.findViewById(R.id.host_image_list);
		waitFor(() -> list.getChildCount() == seconds);
		// Tapping child 3 must save videoThumb3.jpg, and an untapped frame such as videoThumb2.jpg
		// is never written.
		CameraTest.tap(list, list.getChildAt(3));
		Bitmap picked = CameraTest.shown((ImageView) thumbs.findViewById(R.id.camera_imageview));
		assertEquals(480, picked.getWidth());
		thumbs.findViewById(R.id.tv_include_menu).performClick();
		String thumbUrl = shadowOf(thumbs).getResultIntent().getStringExtra("THUMBURL");
		assertEquals(StoragePaths.getThumbDir() + "/videoThumb3.jpg", thumbUrl);
		assertTrue(new File(thumbUrl).exists());
		assertFalse(new File(StoragePaths.getThumbDir() + "/videoThumb2.jpg").exists());
	}

	@Test
	public void trimRefusesShortOrSmallVideosAndKeepsTheRangeWithin6To60Seconds() throws Exception {
		File small = video("small.mp4", 320, 240, 8);
		// With no times, describe registers only the 320 x 240 size.
		describe(small.getPath(), 320, 240);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTrimActivity.class);
		// At 8 s the length passes, so the small size is refused: the screen finishes at once with
		// the resolution toast.
		assertTrue(Robolectric.buildActivity(VideoTrimActivity.class,
				new Intent(intent).putExtra("data", videoInfo(small, 8000))).setup().get().isFinishing());
		assertEquals("视频分辨率不能小于360*360", ShadowToast.getTextOfLatestToast());
		// At 5 s the same small clip gets the duration toast instead, which shows the length is
		// checked before the size.
		assertTrue(Robolectric.buildActivity(VideoTrimActivity.class,
				new Intent(intent).putExtra("data", videoInfo(small, 5000))).setup().get().isFinishing());
		assertEquals("视频时间不能小于6秒", ShadowToast.getTextOfLatestToast());

		// A 90 s video starts at its first 60 s; dragging the end thumb out or in keeps 6..60 s.
		File longer = video("long.mp4", 480, 480, 2);
		describe(longer.getPath(), 480, 480);
		org.robolectric.android.controller.ActivityController<VideoTrimActivity> trim = Robolectric.buildActivity(
				VideoTrimActivity.class, new Intent(intent).putExtra("data", videoInfo(longer, 90000))).setup();
		VideoTrimActivity activity = trim.get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView time = activity.findViewById(R.id.tv_videotrim_time);
		assertEquals("60.00", time.getText().toString());
		SeekBarPressure bar = activity.findViewById(R.id.sbp_videotrim_progress);
		float thumb = bar.getContext().getResources().getDrawable(R.drawable.sbp_right).getIntrinsicWidth();
		// The end thumb starts at 60/90 of the travel, e.g. 400 px on a 600 px travel, plus half a
		// thumb.
		float travel = bar.getWidth() - thumb, end = travel * 60 / 90 + thumb / 2;
		drag(bar, end, bar.getWidth());
		// The 0.5 s tolerance covers pixel rounding; dragged out, the range stops at 60 s, and
		// dragged to 0 it stops at 6 s.
		assertEquals(60, Double.parseDouble(time.getText().toString()), 0.5);
		drag(bar, end, 0);
		assertEquals(6, Double.parseDouble(time.getText().toString()), 0.5);

		// The preview's player is released when the screen closes.
		ShadowMediaPlayer[] preview = new ShadowMediaPlayer[1];
		// The shadow of the player the preview creates when its surface appears is kept, so after
		// destroy the test can check it reached END, the state a released player is in.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> preview[0] = shadow);
		activity.onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 480, 480);
		trim.destroy();
		assertEquals(ShadowMediaPlayer.State.END, preview[0].getState());
	}

	@Test
	public void cropServiceCropsTheFileAndReports() throws Exception {
		File in = video("crop-src.mp4", 640, 480, 2);
		File out = new File(in.getParent(), "cropped.mp4");
		List<String> replies = new ArrayList<String>();
		// Each reply's "text" is collected on the main looper; the list's size tells how many runs
		// have reported.
		Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(msg.getData().getString("text"));
			}
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCropService.class)
				.putExtra("inputFileName", in.getPath()).putExtra("outputFileName", out.getPath())
				.putExtra("messenger", messenger);
		// Start ids 1 and 2 tell the two runs apart.
		Robolectric.buildService(VideoCropService.class, intent).create().startCommand(0, 1);
		waitFor(() -> !replies.isEmpty());
		assertEquals("Cropped video succesfully to " + out.getPath(), replies.get(0));
		String[] made = probe(out.getPath());
		// Without a crop extra the output is an 80 x 80 square.
		assertEquals("80", made[0]);
		assertEquals("80", made[1]);
		// A crop setting gives the side.
		Robolectric.buildService(VideoCropService.class, intent.putExtra("crop", "120")).create().startCommand(0, 2);
		waitFor(() -> replies.size() == 2);
		assertEquals("120", probe(out.getPath())[0]);
	}

	@Test
	public void voiceTakeIsTimedPlayedAndUploaded() throws Exception {
		// A fresh user is registered before the screen opens because the take is uploaded at the
		// end.
		JSONHelper.checkLogin(post("UserRegister/register.action", "mobile", uniqueMobile(), "password", "pw"));
		// Storage must be mounted for the record path to be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String take = MediaPaths.getRecordPath();
		// The player is told the take lasts 60000 ms, so playback ends 60 s after it starts.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MikeActivity activity = Robolectric.buildActivity(MikeActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_mike_empty).getVisibility());

		// Recording stops by itself at 60 s (Robolectric's clock runs the timer at once).
		activity.findViewById(R.id.iv_mike_start).performClick();
		// The OK button appearing marks the end of recording, with the time reading 01:00''.
		waitFor(() -> activity.findViewById(R.id.iv_mike_ok).getVisibility() == View.VISIBLE);
		assertEquals("01:00''", ((TextView) activity.findViewById(R.id.tv_mike_time)).getText().toString());
		// A small AMR-headed body is written to the take so the upload can be checked byte for
		// byte.
		byte[] recorded = "#!AMR\n take".getBytes("UTF-8");
		try (FileOutputStream out = new FileOutputStream(take)) {
			out.write(recorded);
		}

		// Play: the box is unchecked while the take plays and checked again at its end.
		CheckBox play = activity.findViewById(R.id.iv_mike_play);
		play.performClick();
		assertFalse(play.isChecked());
		// Advancing the looper 61 s passes the 60 s take, so completion checks the box again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(play.isChecked());

		activity.findViewById(R.id.iv_mike_ok).performClick();
		waitFor(() -> activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		// DURATION is in whole seconds, 60 for the full take.
		assertEquals(60, result.getIntExtra("DURATION", 0));
		// AUDIOURL points at the upload, whose bytes must equal what was written.
		try (InputStream in = new URL(result.getStringExtra("AUDIOURL")).openStream()) {
			assertTrue(java.util.Arrays.equals(recorded, in.readAllBytes()));
		}
	}

	@Test
	public void takeUnderOneSecondIsRefusedAndDeleteDropsIt() throws Exception {
		GlobalState.userId = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A 500 ms take, under the one second the screen accepts.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MediaPaths.getRecordPath()),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		MikeActivity activity = Robolectric.buildActivity(MikeActivity.class).setup().get();
		// Start and stop before the first second has been counted.
		activity.findViewById(R.id.iv_mike_start).performClick();
		// The second click stops recording before a second has been counted, so OK gives the
		// too-short toast and the screen stays open.
		activity.findViewById(R.id.iv_mike_start).performClick();
		activity.findViewById(R.id.iv_mike_ok).performClick();
		assertEquals("录音时间过短，请重新录制", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// Delete hides OK and play and clears the time text.
		activity.findViewById(R.id.iv_mike_delete).performClick();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_mike_ok).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_mike_play).getVisibility());
		assertEquals("", ((TextView) activity.findViewById(R.id.tv_mike_time)).getText().toString());
	}
}

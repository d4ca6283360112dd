/*
 * Lets the user choose a cover thumbnail for a recorded video. onCreate shows the first thumbnail,
 * stored under a fixed name in the thumb directory and turned upright from the video's EXIF
 * orientation, in a square image view. A ThumbnailThread is started while a loading dialog shows.
 * thumbBitmaps feeds the adapter, and thumbPaths plus selectedIndex decide which file survives. On
 * confirm or cancel, every other thumbnail file is deleted and the kept path is returned as the
 * THUMBURL extra.
 */
package com.prilanex.meigua.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.googlecode.javacv.cpp.opencv_highgui;
import com.prilanex.meigua.R;
import com.prilanex.meigua.camera.BitmapRotator;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.camera.ScreenUtil;
import com.prilanex.meigua.prefs.StoragePaths;
import com.prilanex.meigua.ui.HorizontalListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraVideoThumbActivity extends BaseActivity implements View.OnClickListener {

	ImageView cameraImageView;
	HorizontalListView thumbList;

	/**
	 * Taken from the VIDEOURL extra and read as a local file path by ExifInterface.
	 */
	String videoUrl;

	ThumbAdapter thumbAdapter;

	/**
	 * Index used both by getView for the selection mark and by onClick to pick from thumbPaths; 0
	 * is the first image added in initViews.
	 */
	int selectedIndex = 0;

	List<Bitmap> thumbBitmaps = new ArrayList<Bitmap>();
	List<String> thumbPaths = new ArrayList<String>();

	private Bitmap currentThumb;

	private int screenWidth;

	private int screenHeight;

	private RelativeLayout bottomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_thumb);
		videoUrl = getIntent().getStringExtra("VIDEOURL");
		ActivityHelper.addToCameraStack(this);
		initViews();
		// initViews runs first, so thumbPaths already holds the first image path when the thread
		// starts.
		new ThumbnailThread(this).start();

		showLoadingDialog();
	}

	/**
	 * Duration in seconds is the frame count divided by the frame rate: 300 frames at 30 fps gives
	 * 10.0. A missing file or an exception thrown while reading leaves 0, and the capture is
	 * always released in finally.
	 */
	public static float getVideoDuration(String filePath) {
		float d = 0;
		File mFile = new File(filePath);
		if (mFile.exists()) {
			opencv_highgui.CvCapture cap = opencv_highgui.cvCreateFileCapture(filePath);
			try {
				long frames = (long) opencv_highgui.cvGetCaptureProperty(cap, opencv_highgui.CV_CAP_PROP_FRAME_COUNT);
				double videoFramerate = opencv_highgui.cvGetCaptureProperty(cap, opencv_highgui.CV_CAP_PROP_FPS);
				d = (float) (frames / videoFramerate);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				opencv_highgui.cvReleaseCapture(cap);
			}
		}
		return d;
	}

	@Override
	protected void showLoadingDialog() {
		// Uses the inherited loadingDialog field, so base-class code that dismisses it acts on
		// this dialog.
		loadingDialog = ActivityUtils.createLoadingDialog(this);
		loadingDialog.show();
	}



	private void initViews() {

		// 获取屏幕宽、高
		Point screenSize = ScreenUtil.getScreenSize(this);
		screenWidth = screenSize.x;
		screenHeight = screenSize.y;
		
		cameraImageView = (ImageView) findViewById(R.id.camera_imageview);
		thumbList = (HorizontalListView) findViewById(R.id.host_image_list);

		// The preview is a square whose side is the screen width, placed 50 px below the title.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		params.topMargin = 50;
		params.addRule(RelativeLayout.BELOW, R.id.item_host_title);
		cameraImageView.setLayoutParams(params);

		bottomLayout = (RelativeLayout) findViewById(R.id.host_bottom);
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The bottom area takes the remaining height: on a 1080x1920 screen that is 1920 - 50 - 6
		// - 1080 = 784 px.
		bottomParams.height = (screenHeight - 50 - 6 - screenWidth);
		bottomParams.addRule(RelativeLayout.BELOW, R.id.camera_imageview);
		bottomLayout.setLayoutParams(bottomParams);

		String firstImagePath = StoragePaths.getThumbDir() + "/" + "videoThumb.jpg";
		// decodeFile returns null if the file is missing, and that null would reach the rotation
		// code below.
		Bitmap firstThumb = BitmapFactory.decodeFile(firstImagePath);

		thumbPaths.add(firstImagePath);
		try {
			ExifInterface exif = new ExifInterface(videoUrl);
			// A missing tag gives ORIENTATION_UNDEFINED. Only 90 and 270 are rotated; every other
			// value, including 180, keeps the bitmap as decoded.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			currentThumb = null;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				currentThumb = BitmapRotator.rotate(firstThumb, 90.0F);
				// The unrotated source is recycled, so only currentThumb is used from here on.
				firstThumb.recycle();
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				currentThumb = BitmapRotator.rotate(firstThumb, -90.0F);
				firstThumb.recycle();
				break;
			default:
				currentThumb = firstThumb;
				break;

			}
		} catch (IOException e) {
			e.printStackTrace();
			// If the EXIF data cannot be read, the thumbnail is shown without rotation.
			currentThumb = firstThumb;
		}
		cameraImageView.setImageBitmap(currentThumb);
		findViewById(R.id.btn_back_do).setOnClickListener(this);
		findViewById(R.id.tv_include_menu).setOnClickListener(this);
		thumbList.setOnItemClickListener(new ThumbItemClickListener(this));
	}

	public class ThumbAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ThumbAdapter(Context context) {
			super();
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return thumbBitmaps.size();
		}

		@Override
		public Bitmap getItem(int position) {
			return thumbBitmaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.frm_camera_thumb_item, parent, false);
				holder = new ViewHolder();
				holder.thumbImage = (ImageView) convertView.findViewById(R.id.thumb_image);
				holder.selectedMark = (ImageView) convertView.findViewById(R.id.thumb_image_sel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Views are reused, so the mark is set or cleared on every bind; without the clear, a
			// recycled view could show an old selection.
			holder.thumbImage.setImageBitmap(thumbBitmaps.get(position));
			if (position == selectedIndex) {
				holder.selectedMark.setImageResource(R.drawable.thumb_sel);
			} else {
				holder.selectedMark.setImageBitmap(null);
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView thumbImage;
			ImageView selectedMark;
		}

	}

	@Override
	public void onClick(View v) {
		String thumbUrl = "";
		switch (v.getId()) {
		case R.id.btn_back_do:// 取消
			// Cancel resets the selection to 0 so the first thumbnail file survives the delete
			// loop, while an empty THUMBURL is returned.
			selectedIndex = 0;
			thumbUrl = "";
			break;
		case R.id.tv_include_menu:// 确定
			// Any other view id leaves thumbUrl empty, but the delete loop and result still run.
			thumbUrl = thumbPaths.get(selectedIndex);
			break;
		}
		// 把用到的图片保留住，其余的删除
		for (int i = 0; i < thumbPaths.size(); i++) {
			if (i != selectedIndex) {
				File toDelete = new File(thumbPaths.get(i));
				if (toDelete.exists()) {
					toDelete.delete();
				}
			}
		}

		Intent resultIntent = new Intent();
		resultIntent.putExtra("THUMBURL", thumbUrl);
		// RESULT_OK is sent for both buttons; the caller tells cancel apart by the empty THUMBURL.
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key keeps index 0 whatever is selected. No result is set, so the default
			// handling finishes with RESULT_CANCELED.
			for (int i = 1; i < thumbPaths.size(); i++) {
				File toDelete = new File(thumbPaths.get(i));
				if (toDelete.exists()) {
					toDelete.delete();
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Lets the user pick a picture or a video from a grid and passes the choice on. The radio group
 * sets the media type and starts a MediaLoadTask on a new thread; the handler field holds a
 * MediaLoadHandler built on this activity. Tapping a picture starts a square Crop.
 * onActivityResult upscales a crop that came out too small into tempPath, then onCropReady either
 * returns tempPath to the caller in head mode or opens CameraEffectActivity with it. Tapping a
 * video opens VideoTrimActivity with the item.
 */
package com.prilanex.meigua.ui.images.imageloader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.soundcloud.android.crop.Crop;
import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.CameraBaseActivity;
import com.prilanex.meigua.activity.CameraEffectActivity;
import com.prilanex.meigua.activity.VideoTrimActivity;
import com.prilanex.meigua.data.pojo.PhotolibInfo;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.libffmpeg.FFmpegRunner;
import com.prilanex.meigua.prefs.AvatarCacheManager;
import com.prilanex.meigua.prefs.StoragePaths;

import java.io.File;
import java.util.List;

public class PhotolibActivity extends CameraBaseActivity implements
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Type codes that startLoadingMedia passes to MediaLoadTask.
	 */
	static final int TYPE_PICTURE = 111;
	static final int TYPE_VIDEO = 222;

	private View titleView;
	GridView gridView;
	View hintView;
	com.prilanex.meigua.data.PhotolibAdapter adapter;
	List<PhotolibInfo> photoInfos;

	private RadioGroup mediaTypeGroup;
	/**
	 * Chooses the onItemClick branch; set from the MEDIATYPE extra in onCreate and then by
	 * onCheckedChanged.
	 */
	private boolean isPictureMode;

	FFmpegRunner videoProcessor;

	/**
	 * Side in pixels of the square picture that is finally written to tempPath; onCreate lowers it
	 * to 540 in head mode.
	 */
	private int outputSize = 1080;
	private boolean isHeadMode = false;
	/**
	 * Final output file, set in onCreate under the storage root and handed on as HEADURL or
	 * PHOTOURL.
	 */
	private String tempPath;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbtn_photolib_video:
			isPictureMode = false;
			hintView.setVisibility(View.VISIBLE);
			startLoadingMedia(TYPE_VIDEO);
			break;

		case R.id.rbtn_photolib_picture:
			hintView.setVisibility(View.VISIBLE);
			startLoadingMedia(TYPE_PICTURE);
			isPictureMode = true;
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isPictureMode) {

			 String filePath = adapter.getItem(position).getPhotoUrl();
			 try {
				 Uri fileUri = Uri.parse("file://" + filePath);
				 // getCropSizeFromUri from the base activity gives the largest allowed crop side.
				 // With outputSize 1080, a size of 800 sets the cropped flag and writes the crop
				 // to the crop path so it can be upscaled later; a size of 1080 or more writes the
				 // crop straight to tempPath.
				 int size = getCropSizeFromUri(fileUri, outputSize);
				 Uri dstUri;
				 if (size < outputSize) {
					 setCropped(true);
					 dstUri = Uri.parse("file://" + getCropPath());
				 } else {
					 setCropped(false);
					 dstUri = Uri.parse("file://" + tempPath);
				 }
				 // The result comes back to onActivityResult under Crop.REQUEST_CROP.
				 new Crop(fileUri).output(dstUri).asSquare().withMaxSize(size, size)
				 .start(this);
			 } catch (Exception e) {
				 Log.e("Exception", e.getMessage(), e);
			 }
			 
		} else {
			Intent intent = new Intent(this, VideoTrimActivity.class);
			intent.putExtra("data",
					adapter.getItem(position));
			ActivityUtils.startIntent(this, intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		// A cancelled crop, another request code or video mode is ignored, so onCropReady does not
		// run.
		if (mediaTypeGroup.getCheckedRadioButtonId() == R.id.rbtn_photolib_picture && resultCode == RESULT_OK
				&& requestCode == Crop.REQUEST_CROP) {
			if (isCropped()) {
				// Clears the flag first so that a later crop is not rescaled by mistake.
				setCropped(false);
				Bitmap crop = BitmapFactory.decodeFile(getCropPath());
				if (crop != null) {
					// Stretches the small crop to an exact outputSize square, for example 800 to
					// 1080. Each bitmap is recycled once it has been used.
					Bitmap scale = Bitmap.createScaledBitmap(crop, outputSize,
							outputSize, true);
					crop.recycle();
					AvatarCacheManager.saveBitmap(scale, tempPath);
					if (scale != null && !scale.isRecycled()) {
						scale.recycle();
					}	
				}
			}
			// Also runs when the crop went straight to tempPath and needed no scaling.
			onCropReady();
		}
	}

	@Override
	protected void onCropReady() {
		// Removes the intermediate crop file on either route, so tempPath is the only output.
		File file = new File(getCropPath());
		if (file.exists()) {
			file.delete();
		}
		if (isHeadMode) {
			Intent intent = new Intent();
			intent.putExtra("HEADURL", tempPath);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			ActivityUtils.startActivityWithExtra(this, CameraEffectActivity.class,
					"PHOTOURL", tempPath);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityHelper.addToCameraStack(this);

		// 0 selects video, any other value selects pictures
		isPictureMode = getIntent().getIntExtra("MEDIATYPE", 1) != 0;

		setContentView(R.layout.activity_photolib);

		titleView = findViewById(R.id.btn_include_title);
		titleView.setOnClickListener(new TitleClickListener(this));

		gridView = (GridView) findViewById(R.id.gv_photolib);
		gridView.setOnItemClickListener(this);
		mediaTypeGroup = (RadioGroup) findViewById(R.id.rgp_photolib);
		mediaTypeGroup.setOnCheckedChangeListener(this);
		hintView = findViewById(R.id.tv_photolib);

		// The listener is already attached, so this setChecked fires onCheckedChanged, which
		// starts the first media load.
		if (isPictureMode) {
			((RadioButton) findViewById(R.id.rbtn_photolib_picture))
					.setChecked(true);
		} else {
			((RadioButton) findViewById(R.id.rbtn_photolib_video))
					.setChecked(true);
		}

		tempPath = StoragePaths.getRootDir() + "/PublishTemp.jpg";
		setCropPath(StoragePaths.getRootDir() + "/PublishScale.jpg");

		// Any nonzero HEAD extra turns on head mode, which returns its result to the caller
		// instead of moving on.
		isHeadMode = getIntent().getIntExtra("HEAD", 0) != 0;
		if (isHeadMode) {
			outputSize = 540;
		}
	}

	/**
	 * Each call starts a fresh thread, so switching type again starts another load.
	 */
	private void startLoadingMedia(int type) {
		new Thread(new MediaLoadTask(this, type)).start();
	}

	Handler handler = new MediaLoadHandler(this);
	
}

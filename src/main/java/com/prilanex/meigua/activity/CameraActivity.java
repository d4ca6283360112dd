/*
 * Captures or picks a photo, crops it square and hands it to the publish screen. The
 * CameraInterface singleton drives the camera, and this activity registers as its callback.
 * onStart sizes the preview to the screen, onResume starts a CameraResumeTask, and onCameraReady
 * starts the preview on the surface with the computed aspect ratio. When the interface reports
 * onCameraStopped, its output file is cropped into photoPath by the system crop action. Gallery
 * picks go through the Crop library, and document picks are resolved to a file path through
 * MediaStore and then cropped. Every crop result is decoded into CameraInterface.capturedBitmap
 * before CameraPublishActivity opens.
 */
package com.prilanex.meigua.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.soundcloud.android.crop.Crop;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.camera.CameraInterface;
import com.prilanex.meigua.camera.CameraSurfaceView;
import com.prilanex.meigua.camera.ScreenUtil;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.prefs.StoragePaths;

import java.io.File;

public class CameraActivity extends BaseActivity implements CameraInterface.CameraCallback{
	CameraSurfaceView surfaceView = null;
	
	ImageButton shutterButton;
	ImageButton chooseButton;
	Uri outputUri;
	/**
	 * Stays -1 until adjustPreviewSize runs in onStart. The lifecycle calls onStart before
	 * onResume, so the ratio is set before the resume task starts.
	 */
	float aspectRatio = -1;
	/**
	 * The three local codes (110, 111, 112) differ from each other, and Crop.REQUEST_CROP is
	 * handled in the same branch as REQUEST_CAMERA_CROP.
	 */
	final int REQUEST_GALLERY = 110;
	final int REQUEST_DOCUMENT = 111;
	private final int REQUEST_CAMERA_CROP = 112;
	
	/**
	 * Every crop path produces a square of at most 1080x1080 pixels.
	 */
	private final int outputSize = 1080;
	
	/**
	 * public static, so the path of the latest temp photo is kept on the class rather than on one
	 * instance.
	 */
	public static String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frm_camera);
		ActivityHelper.addToCameraStack(this);
		// A single fixed temp file, so each capture or crop overwrites the previous one.
		photoPath = StoragePaths.getCameraDir() + "/PublishTemp.jpg";
		outputUri = Uri.parse("file://" + photoPath);
		// "PHOTO" = 1: opened to join the topic in GlobalState.currentTopicId; otherwise no topic.
		if (getIntent().getIntExtra("PHOTO", 0) != 1) {
			GlobalState.currentTopicId = null;
		}
		// Registration comes before the views are wired and the camera is used, so camera
		// callbacks reach this instance.
		CameraInterface.getInstance().setActivity(this);
        initViews();
	}

	private void initViews() {
		surfaceView = (CameraSurfaceView)findViewById(R.id.camera_surfaceview);
		
        shutterButton = (ImageButton)findViewById(R.id.btn_shutter);
        shutterButton.setOnClickListener(new CameraButtonListener());
        
        View swapButton = findViewById(R.id.btn_swap); 
        swapButton.setOnClickListener(new CameraButtonListener());
        
        chooseButton = (ImageButton) findViewById(R.id.btn_choose);
        chooseButton.setOnClickListener(new CameraChooseListener(this));
        
        Button doneButton = (Button) findViewById(R.id.btn_camera_close);
		doneButton.setOnClickListener(new CameraCloseListener(this));
		
		
		ToggleButton flashButton = (ToggleButton) findViewById(R.id.btn_flight);
		flashButton.setOnCheckedChangeListener(new CameraToggleListener(this));
	}

	private void adjustPreviewSize() {
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		Point size = ScreenUtil.getScreenSize(this);
		params.width = size.x;
		params.height = size.y;
		// Height over width: a 1080x1920 screen gives 1920 / 1080 ≈ 1.78.
		aspectRatio = ((float) size.y) / size.x;
		surfaceView.setLayoutParams(params);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_GALLERY) {
				// A result with no data or no Uri is ignored, and no crop starts.
				if( data != null && data.getData() != null) {
					
					Uri inputUri = data.getData();
					// The crop writes to outputUri, which onCreate points at photoPath.
					new Crop(inputUri).output(outputUri)
					.withMaxSize(outputSize,outputSize).withAspect(outputSize, outputSize)
					.start(this);
				}

			}else if (requestCode == REQUEST_CAMERA_CROP || requestCode == Crop.REQUEST_CROP) {

				{
					// Every crop route ends here, so photoPath holds the cropped image. decodeFile
					// returns null if the file cannot be decoded.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.outWidth = 120;
					options.outHeight = 120;
					CameraInterface.capturedBitmap = BitmapFactory.decodeFile(photoPath, options);
					// CameraInterface.capturedBitmap is filled before the publish screen starts.
					ActivityUtils.startActivity(this, CameraPublishActivity.class);
				}
			} else if (requestCode == REQUEST_DOCUMENT) {
				if( data != null && data.getData() != null) {
					Uri inputUri = data.getData();
					// DocumentsContract needs KITKAT, hence the annotation. A document id has the
					// form "type:id", e.g. "image:42", and split(":")[1] gives "42".
					String wholeImageId = DocumentsContract.getDocumentId(inputUri);
					String imageId = wholeImageId.split(":")[1];
					String[] column = { MediaStore.Images.Media.DATA };     
					String selection = MediaStore.Images.Media._ID + "=?";

					// Looks up the file path (DATA column) of the image whose _ID matches. If no
					// row comes back, picturePath stays "".
					Cursor cursor = getContentResolver().
					        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					                column, selection, new String[]{ imageId }, null);
					int columnIndex = cursor.getColumnIndex(column[0]);

					String picturePath = "";
					if (cursor.moveToFirst()) {
					    picturePath = cursor.getString(columnIndex);
					}
					// The cursor is closed before the crop starts, since only the path string is
					// still needed.
					cursor.close();
					
					// REQUEST_CAMERA_CROP routes the crop result back into the branch that decodes
					// photoPath.
					cropImage(picturePath, REQUEST_CAMERA_CROP);
				}
			}
		}
	}
	
	private void cropImage(String picturePath,int requestCode) {
		Uri mImageCaptureUri = Uri.fromFile(new File(picturePath));            

		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(mImageCaptureUri, "image/*");
		cropIntent.putExtra("output", outputUri);
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("outputX", outputSize);
		cropIntent.putExtra("outputY", outputSize);
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("scaleUpIfNeeded", true);
		cropIntent.putExtra("return-data",false);
		cropIntent.putExtra("output", outputUri);
		cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		
		cropIntent.putExtra("noFaceDetection", true);
	
		startActivityForResult(cropIntent, requestCode);
	}
	
	@Override
	public void onCameraReady() {
		  SurfaceHolder surfaceHolder = surfaceView.getSurfaceHolder();
		  CameraInterface.getInstance().startPreview(surfaceHolder, aspectRatio);
	}
	
	@Override
	public void onCameraStopped() {
		// The previous run's file at photoPath is deleted before the crop writes a new one there.
		File outputFile = new File(photoPath);
		
		if (outputFile.exists()) {
			outputFile.delete();
		}
		
		outputUri = Uri.parse("file://" + photoPath);
		// The crop input is the camera interface's own output file, and the cropped copy goes to
		// photoPath.
		Uri inputUri = Uri.parse("file://" + CameraInterface.getInstance().getOutputPath());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inputUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputSize);
		intent.putExtra("outputY", outputSize);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", outputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, REQUEST_CAMERA_CROP);
	}
	
	private class CameraButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_swap: {
				// The camera is released first and then reopened for this activity; which camera
				// opens is decided inside CameraInterface.
				CameraInterface.getInstance().releaseCamera();
				CameraInterface.getInstance().openCamera(CameraActivity.this);
				break;
			}
			case R.id.btn_shutter:
				CameraInterface.getInstance().takePicture();
				break;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		adjustPreviewSize();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The camera is released when the activity is destroyed.
		CameraInterface.getInstance().releaseCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new task object is created and started on every resume, not just the first.
		new CameraResumeTask(this).start();
	}
}

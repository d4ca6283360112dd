/*
 * Runs a full-screen portrait camera preview and, on the save tap, captures one JPEG, rotates it
 * upright and writes it to a fixed file under external storage, returning its path as the activity
 * result. The surface callbacks drive the camera lifecycle: surfaceCreated and surfaceChanged each
 * open or reopen the camera through startCamera, and surfaceDestroyed releases it. startCamera is
 * the one place that opens a camera, so the flash toggle and the facing switch both work by
 * releasing and reopening with the new state held in lightOn and cameraFacing.
 */
package com.prilanex.meigua.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.prilanex.meigua.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class MyCameraActivity extends Activity implements
		Camera.PictureCallback, Callback, View.OnClickListener {

	private SurfaceView surfaceView;
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Directory for the captured photo; onPictureTaken creates it if it is absent.
	 */
	private String savePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/SmallAvatar";
	/**
	 * Each capture overwrites this one file in savePath, so the caller gets the newest photo at a
	 * stable path.
	 */
	private String photoFileName = "mgtemp.jpg";
	private Camera.Parameters cameraParameters;
	private boolean lightOn;
	private ImageButton saveButton;
	private Button revolveButton;
	private Button cancelButton;
	/**
	 * Set in onCreate and consumed by the first startCamera call, which then opens id 0 whatever
	 * switchFacing says.
	 */
	private boolean firstOpen;
	/**
	 * Replaced by Camera.getNumberOfCameras() in onCreate; the switch button does nothing unless
	 * this is above 1.
	 */
	private int cameraCount = 1;
	/**
	 * Camera id in use, only ever 0 or 1; it also picks the rotation sign in onPictureTaken and
	 * decides whether continuous focus is requested.
	 */
	private int cameraFacing = 0;
	private View lightButton;
	private View savingView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_second_save:
			// Disabling the button before takePicture stops a second tap from starting another
			// capture; it is not re-enabled here because onPictureTaken finishes the activity.
			saveButton.setClickable(false);
			savingView.setVisibility(View.VISIBLE);
			camera.takePicture(null, null, this);
			break;
		case R.id.tbtn_mycamera_light:
			lightOn = !lightOn;
			// Flash mode is applied only when a camera is opened, so toggling reopens the current
			// camera with the new flag.
			startCamera(false, lightOn);
			break;
		case R.id.btn_mycamera_cancel:
			finish();
			break;
		case R.id.btn_second_revolve:
			if (cameraCount > 1) {
				startCamera(true, lightOn);
			}
			break;
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		firstOpen = true;
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			Toast.makeText(this, "\u6ca1\u6709\u68c0\u6d4b\u5230\u4f60\u7684\u76f8\u673a\u529f\u80fd", Toast.LENGTH_LONG).show();
			finish();
		}
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView, which is why this setup comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_mycamera);
		saveButton = (ImageButton) findViewById(R.id.btn_second_save);
		revolveButton = (Button) findViewById(R.id.btn_second_revolve);
		revolveButton.setOnClickListener(this);
		surfaceView = (SurfaceView) findViewById(R.id.sv_second);
		cancelButton = (Button) findViewById(R.id.btn_mycamera_cancel);
		lightButton = findViewById(R.id.tbtn_mycamera_light);
		lightButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		surfaceHolder = surfaceView.getHolder();
		// The camera is not opened here; surfaceCreated opens it once the surface exists, because
		// setPreviewDisplay needs a live holder.
		surfaceHolder.addCallback(this);
		savingView = findViewById(R.id.ll_saving);
		cameraCount = Camera.getNumberOfCameras();
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Decodes the capture, rotates it, re-encodes it at quality 100 and writes it over the
		// fixed file; the path is put in the result only after the write and recycling complete,
		// so any exception leaves the result without it.
		File file = new File(savePath);
		FileOutputStream fos = null;
		File fileTmp = null;
		Intent resultIntent = new Intent();
		if (!file.exists()) {
			file.mkdirs();
		}
		fileTmp = new File(savePath, photoFileName);
		Bitmap bitmap = null, bitmapTmp = null;
		try {
			if (!fileTmp.exists()) {
				fileTmp.createNewFile();
			}
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			Matrix matrix = new Matrix();
			// Id 0 images turn 90 degrees clockwise and id 1 images 90 degrees counter-clockwise
			// to match the portrait preview; for example, a 1920x1080 capture is saved as
			// 1080x1920.
			if (cameraFacing == 0) {
				matrix.setRotate(90.0F);
			} else {
				matrix.setRotate(-90.0F);
			}
			bitmapTmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmapTmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			data = stream.toByteArray();
			fos = new FileOutputStream(fileTmp);
			fos.write(data, 0, data.length);
			fos.flush();
			fos.close();
			// Recycling frees the pixel memory at once instead of waiting for garbage collection;
			// it is safe only because compress has already produced the bytes.
			if (bitmapTmp != null) {
				try {
					bitmapTmp.recycle();
					bitmapTmp = null;
				} catch (Exception e) {
				}
			}
			if (bitmap != null) {
				try {
					bitmap.recycle();
					bitmap = null;
				} catch (Exception e) {
				}
			}
			resultIntent.putExtra("path", fileTmp.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// On success the stream is already closed; this covers a failure between opening and
			// closing, and a repeated close is ignored.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		// Only a saved photo is a success; a failure above returns no path.
		setResult(resultIntent.hasExtra("path") ? RESULT_OK : RESULT_CANCELED, resultIntent);
		finish();
	}

	/**
	 * Releases any open camera, then opens one: id 0 on first use, the other id when switchFacing is
	 * true, otherwise the current id. Any failure shows a toast and finishes.
	 */
	private void startCamera(boolean switchFacing, boolean flashOn) {
		try {
			// A camera held by this activity must be released before any camera can be opened
			// again, so every call, the toggles included, frees the previous instance first.
			if (camera != null) {
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}

			if (firstOpen) {
				firstOpen = false;
				camera = Camera.open(0);
			} else {
				if (switchFacing) {
					// Only ids 0 and 1 alternate, so no third camera is ever selected.
					if (cameraFacing == 0) {
						cameraFacing = 1;
						camera = Camera.open(cameraFacing);
					} else {
						cameraFacing = 0;
						camera = Camera.open(cameraFacing);
					}
				} else {
					camera = Camera.open(cameraFacing);
				}
			}

			// This rotates only the on-screen preview to match the locked portrait orientation;
			// captured data is unaffected, which is why onPictureTaken rotates the bitmap itself.
			camera.setDisplayOrientation(90);

			cameraParameters = camera.getParameters();
			cameraParameters
					.setJpegQuality(100);

			List<Camera.Size> list = cameraParameters
					.getSupportedPreviewSizes();
			// The first supported size is taken without comparing sizes, so which one is used
			// depends on the device's list order.
			Camera.Size s = list.get(0);
			cameraParameters.setPreviewSize(s.width, s.height);

			// A null flash mode means the camera has no flash, so no mode is set at all.
			if (cameraParameters.getFlashMode() != null) {
				if (flashOn) {
					cameraParameters
							.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				} else {
					cameraParameters
							.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
			}

			// Continuous focus is requested only for id 0, and only where the camera supports it;
			// an unsupported mode would make setParameters throw.
			if (cameraFacing == 0 && cameraParameters.getSupportedFocusModes()
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				cameraParameters
						.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}

			List<Camera.Size> picList = cameraParameters
					.getSupportedPictureSizes();
			Camera.Size p = picList.get(0);
			cameraParameters.setPictureSize(p.width, p.height);
			// All settings above take effect together here; a rejected value throws and ends in
			// the toast-and-finish path.
			camera.setParameters(cameraParameters);
			try {
				// A failure to attach the surface is only logged, and the preview is still
				// started.
				camera.setPreviewDisplay(surfaceHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}
			camera.startPreview();
			camera.cancelAutoFocus();
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.error_exception),
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// When the surface first appears, surfaceChanged follows this call, so the camera is
		// opened and then reopened with the same id and flags; only the first of these uses
		// firstOpen.
		startCamera(false, lightOn);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		startCamera(false, lightOn);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing the camera when the surface goes away lets other apps use it; surfaceCreated
		// opens it again when the surface returns.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
}

/*
 * An activity that loads the picture scaled down and shares it through CropManager with the
 * CropImageView, while one CropBox edits the region. Rotating rebuilds the bitmap and creates a
 * fresh box. Saving renders the region from the in-memory bitmap, overwrites the source file and
 * ends the activity.
 */
package com.prilanex.meigua.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.prilanex.meigua.R;

import java.io.FileOutputStream;

/**
 * Crop screen: shows the picture at the "image-path" extra with one crop box ("aspectX"/"aspectY"
 * keep its ratio) that the user moves and resizes; the picture can be rotated. Save writes the
 * cropped part, scaled to "outputX" x "outputY" when "scale" is set, back to image-path as a JPEG
 * and returns RESULT_OK; discard returns RESULT_CANCELED.
 */
public class CropImage extends Activity implements View.OnClickListener {

	/** Largest side of the picture kept in memory while cropping. */
	private static final int MAX_SIDE = 1280;

	/**
	 * busy blocks further clicks once saving has started.
	 */
	boolean busy, waitingToPick;
	CropBox crop;

	private CropImageView imageView;
	private Bitmap bitmap;
	private String imagePath;
	private int aspectX, aspectY, outputX, outputY;
	private boolean scale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cropimage);
		imageView = (CropImageView) findViewById(R.id.crop_image);
		imagePath = getIntent().getStringExtra("image-path");
		scale = getIntent().getBooleanExtra("scale", true);
		aspectX = getIntent().getIntExtra("aspectX", 0);
		aspectY = getIntent().getIntExtra("aspectY", 0);
		outputX = getIntent().getIntExtra("outputX", 0);
		outputY = getIntent().getIntExtra("outputY", 0);
		// A missing path or an undecodable file ends the screen at once, with no result set.
		bitmap = imagePath == null ? null : decode(imagePath);
		if (bitmap == null) {
			finish();
			return;
		}
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.discard).setOnClickListener(this);
		findViewById(R.id.rotateLeft).setOnClickListener(this);
		findViewById(R.id.rotateRight).setOnClickListener(this);
		showBitmap();
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the picture's size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample size until the larger side fits. A 4000x3000 picture stops at 4 and
		// decodes to about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/** Shows the bitmap with one centred crop box of 4/5 of the picture, in the requested ratio. */
	private void showBitmap() {
		// CropManager receives the bitmap before the view shows it.
		CropManager.setBitmap(bitmap);
		imageView.setImageBitmap(bitmap);
		// Removes the previous box, so a rotation starts over with a new one.
		imageView.cropBoxes.clear();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float cropW = w * 4 / 5f;
		float cropH = h * 4 / 5f;
		if (aspectX > 0 && aspectY > 0) {
			// Shrinks whichever side is too long for the ratio. For 1000x750 at 1:1 the box starts
			// at 800x600, becomes 600x600 and is centred at (200,75)-(800,675).
			if (cropW * aspectY > cropH * aspectX) {
				cropW = cropH * aspectX / aspectY;
			} else {
				cropH = cropW * aspectY / aspectX;
			}
		}
		RectF cropRect = new RectF((w - cropW) / 2, (h - cropH) / 2, (w + cropW) / 2, (h + cropH) / 2);
		// The picture bounds limit the box, and the ratio is kept only when both aspect values are
		// positive.
		crop = new CropBox(imageView, imageView.getImageMatrix(), new RectF(0, 0, w, h), cropRect,
				aspectX > 0 && aspectY > 0);
		crop.setFocus(true);
		imageView.addCropBox(crop);
	}

	@Override
	public void onClick(View v) {
		if (busy) {
			return;
		}
		switch (v.getId()) {
		case R.id.save:
			save();
			break;
		case R.id.discard:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.rotateLeft:
			rotate(-90);
			break;
		case R.id.rotateRight:
			rotate(90);
			break;
		}
	}

	private void rotate(float degrees) {
		Matrix m = new Matrix();
		m.setRotate(degrees);
		// Rotates into a new filtered bitmap. showBitmap then replaces the box, so the earlier
		// selection is lost.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		showBitmap();
	}

	private void save() {
		busy = true;
		Rect r = new Rect();
		crop.cropRect.round(r);
		// The output size is outputX/outputY when scale is set and they are positive, otherwise
		// the crop size. A 600x600 crop with outputX=outputY=300 gives 300x300.
		int w = scale && outputX > 0 ? outputX : r.width();
		int h = scale && outputY > 0 ? outputY : r.height();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Draws only the crop rectangle of the picture, stretched to the output size with
		// filtering.
		new Canvas(out).drawBitmap(bitmap, r, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
		try {
			// Overwrites the file at image-path with the cropped JPEG at quality 90.
			FileOutputStream stream = new FileOutputStream(imagePath);
			out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			stream.close();
			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		}
		// Releases the shared bitmap before leaving.
		CropManager.setBitmap(null);
		finish();
	}
}

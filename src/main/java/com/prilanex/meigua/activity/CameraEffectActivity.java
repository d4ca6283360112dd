/*
 * Shows the captured photo above a horizontal strip of effects and passes this activity to
 * separate listener objects for effect picks, moving on and closing. When a "PHOTOURL" extra is
 * given, onCreate decodes that file into the shared CameraInterface.capturedBitmap and stores the
 * path in CameraActivity.photoPath before initViews runs, so the image view and later screens all
 * read the same bitmap and path.
 */
package com.prilanex.meigua.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.camera.CameraInterface;
import com.prilanex.meigua.data.EffectsAdapter;
import com.prilanex.meigua.ui.HorizontalListView;

/**
 * Applies effects to the photo in CameraInterface.capturedBitmap, or to the file given as "PHOTOURL"
 * (PhotolibActivity), which then becomes the captured photo and the file to publish.
 */
public class CameraEffectActivity extends BaseActivity {

	ImageView cameraImage;
	float ratio = -1;
	EffectsAdapter effectsAdapter;

	final Handler handler = new Handler();

	boolean pending = false;
	Bitmap bitmap = null;


	/**
	 * Built with this activity so it can reach the package-visible fields above.
	 */
	Runnable updateTask = new CameraEffectUpdater(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frm_camera_effect);
		ActivityHelper.addToCameraStack(this);
		// Without the extra, the bitmap already in CameraInterface.capturedBitmap is used
		// unchanged.
		String photoUrl = getIntent().getStringExtra("PHOTOURL");
		if (photoUrl != null) {
			CameraInterface.capturedBitmap = BitmapFactory.decodeFile(photoUrl);
			CameraActivity.photoPath = photoUrl;
		}

		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key, so a back press does not close this screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		HorizontalListView listView = (HorizontalListView) this
				.findViewById(R.id.listview_effect);
		effectsAdapter = new EffectsAdapter(this);
		listView.setAdapter(effectsAdapter);

		cameraImage = (ImageView) this.findViewById(R.id.camera_imageview);

		// With no bitmap, the image view keeps whatever its layout gives it.
		if (CameraInterface.capturedBitmap != null) {
			cameraImage.setImageBitmap(CameraInterface.capturedBitmap);
		}

		((Button) findViewById(R.id.btn_next))
				.setOnClickListener(new CameraEffectPublishListener(this));
		((Button) findViewById(R.id.btn_camera_back))
				.setOnClickListener(new CameraEffectCloseListener(this));
		listView.setOnItemClickListener(new CameraEffectItemListener(this));
	}
}

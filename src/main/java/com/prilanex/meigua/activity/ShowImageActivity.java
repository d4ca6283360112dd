/*
 * Shows one image full screen with pinch zoom. The intent carries the image URL ("data"), a source
 * Rect ("rect") and a "bighead" URL. Universal Image Loader loads the URL into a TouchImageView. A
 * click listener and an entry-animation runnable both receive this activity, and the runnable is
 * posted so it runs after onCreate returns.
 */
package com.prilanex.meigua.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.ui.TouchImageView;

public class ShowImageActivity extends Activity {

	private Intent intent;
	private String imageUrl;
	private DisplayImageOptions displayOptions;
	LinearLayout rootLayout;
	TouchImageView imageView;
	TextView titleView;
	TranslateAnimation translateAnimation;
	ScaleAnimation scaleAnimation;
	AnimationSet animationSet;
	Rect sourceRect;
	int startX, startY;
	float startScale;
	private float endScale;
	String bigHeadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		imageUrl = intent.getStringExtra("data");
		// getParcelableExtra yields null when the intent has no "rect" extra.
		sourceRect = (Rect) intent.getParcelableExtra("rect");
		bigHeadUrl = intent.getStringExtra("bighead");
		setContentView(R.layout.activity_showimage);
		rootLayout = (LinearLayout) findViewById(R.id.rl_showimage);
		titleView = (TextView) findViewById(R.id.tv_showimage);
		// Caches on disk and decodes as RGB_565, 2 bytes per pixel instead of 4.
		// ImageScaleType.NONE keeps the full decoded size and leaves zooming to the view.
		displayOptions = new DisplayImageOptions.Builder().
				cacheOnDisk(true).
				bitmapConfig(Bitmap.Config.RGB_565).
				imageScaleType(ImageScaleType.NONE)
				.build();
		imageView = (TouchImageView) findViewById(R.id.tiv_showimage);
		// Pinch zoom is capped at 4x.
		imageView.setMaxZoom(4);
		ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions);
		imageView.setOnClickListener(new ImageClickListener(this));
		rootLayout.post(new ImageEnterAnimationRunnable(this));
	}


}

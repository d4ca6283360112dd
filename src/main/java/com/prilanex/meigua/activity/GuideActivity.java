/*
 * Shows a three-page full-screen introduction in a ViewPager, with one indicator dot per page.
 * onCreate records that the guide has run and builds the pages and dots. It then attaches an
 * adapter and a page-change listener, both of which receive this activity, and
 * updatePointSelection keeps the dots in step with the current page.
 */
package com.prilanex.meigua.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilanex.meigua.R;
import com.prilanex.meigua.prefs.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends LoadCommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保存状态
		PreferenceManager.getInstance().putBoolean("isFastRunGuide", true);

		//去掉标题栏和notification bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Together with the no-title request, this must run before setContentView, because window
		// features cannot be requested once content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_guide);

		pointContainer = (LinearLayout) findViewById(R.id.ll_guide);
		viewPager = (ViewPager) findViewById(R.id.vp_guide);

		initGuidePages();
		
		viewPager.setAdapter(new GuidePagerAdapter(this));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so it never reaches the default handling that
		// would finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	List<View> guideViews;
	private List<ImageView> pointViews;
	private final int pageCount = 3;

	private void initGuidePages() {
		guideViews = new ArrayList<View>();
		pointViews = new ArrayList<ImageView>();
		RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		float pointSize = getResources().getDimension(R.dimen.img_guide_point);
		int width = (int) pointSize;
		float pointMargin = getResources().getDimension(R.dimen.img_guide_point_margins);
		int margin = (int) pointMargin;

		// One LayoutParams instance is shared by every dot, giving each a square of the truncated
		// pixel size with equal margins on all sides.
		LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(width, width);

		pointParams.setMargins(margin, margin, margin, margin);

		for (int i = 0; i < pageCount; i++) {

			// 填充引导页图片
			ImageView iv = new ImageView(getApplicationContext());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(pageParams);
			// Page i shows the drawable at a fixed base id plus i, so the three pages use three
			// consecutive ids.
			int iImgRes = 2130837756 + i;
			iv.setImageResource(iImgRes);
			guideViews.add(iv);

			// 填充指示点
			ImageView point = new ImageView(getApplicationContext());
			point.setLayoutParams(pointParams);
			if (i == 0) {
				point.setBackgroundResource(R.drawable.circle_white);
			} else {
				point.setBackgroundResource(R.drawable.circle_gray);
			}
			pointContainer.addView(point);
			pointViews.add(point);
		}
	}

	/**
	 * position must lie in 0 to pageCount - 1 or the list lookup throws. All dots are reset to
	 * gray first, so exactly one stays white.
	 */
	void updatePointSelection(int position) {
		for (ImageView iv : pointViews) {
			iv.setBackgroundResource(R.drawable.circle_gray);
		}
		pointViews.get(position).setBackgroundResource(R.drawable.circle_white);
	}

	private LinearLayout pointContainer;
	private ViewPager viewPager;
}

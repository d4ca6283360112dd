/*
 * Shows up to three ranking lists as swipeable pages under three header tabs, with an underline
 * that slides between them. onCreate starts TopListTask. On success the task pads the lists to
 * three, builds three TopFragments and their tab titles, then binds the tabs and creates the
 * indicator. Only after that does it attach the pager adapter and the page listener, because both
 * use the tabs and the indicator. A tab click moves the pager. Page selection then recolours the
 * tabs and animates the indicator from the currentPage slot to the new one.
 */
package com.prilanex.meigua.activity;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.pojo.TopArray;
import com.prilanex.meigua.server.ApiClient;
import com.prilanex.meigua.server.JSONHelper;

import java.util.ArrayList;
import java.util.List;

public class TopListActivity extends FragmentActivity implements
		View.OnClickListener {
	private TextView titleView;
	private View titleBackButton;
	private ViewPager viewPager;
	/**
	 * Lists parsed from the server response; padded in place to at least three entries.
	 */
	private List<TopArray> topArrays;
	private List<TopFragment> fragments;
	private List<String> tabTitles;
	private TopFragment firstFragment, secondFragment, thirdFragment;

	private TextView secondTab;
	private TextView thirdTab;
	private TextView firstTab;
	
	private ImageView indicator;
	/**
	 * Indicator width in pixels, a quarter of the screen width; set in initIndicator.
	 */
	private int indicatorWidth;
	/**
	 * Left gap that centres the indicator within one third of the screen.
	 */
	private int indicatorOffset = 0;
	/**
	 * Last selected page, 0 to 2; starts at 0 to match the pager's first page and the indicator's
	 * initial margin.
	 */
	private int currentPage = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_include_title:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toplist);
		titleBackButton = findViewById(R.id.btn_include_title);
		titleBackButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_include_title);
		titleView.setText("排行榜");
		viewPager = (ViewPager) findViewById(R.id.vp_topiclist_pager);
		// Until this task succeeds the pager has no adapter; on failure it stays empty and only a
		// toast is shown.
		new TopListTask().execute();
	}

	/**
	 * Needs tabTitles to hold three entries, so it runs only after onPostExecute has filled them.
	 */
	private void bindHeaderTabs() {
		 secondTab = (TextView) findViewById(R.id.header_msg);;thirdTab = (TextView) findViewById(R.id.header_notify);;firstTab = (TextView) findViewById(R.id.header_chat);
		// Tab-to-page mapping: firstTab is page 0, secondTab is page 1, thirdTab is page 2.
		// onPageSelected colours the tabs with the same mapping, and each tab shows its list's name.
		secondTab.setOnClickListener(new TabClickListener(1));
		thirdTab.setOnClickListener(new TabClickListener(2));
		firstTab.setOnClickListener(new TabClickListener(0));
		firstTab.setText(tabTitles.get(0));
		secondTab.setText(tabTitles.get(1));
		thirdTab.setText(tabTitles.get(2));
	}

	/**
	 * Shared by every slide animation except the one from page 1 back to page 0, which gets no
	 * listener.
	 */
	private Animation.AnimationListener slideAnimationListener = new TabAnimationEndListener(this);
	
	private class TopListTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String response = ApiClient.getTopList();
			return response;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			// A failed status shows a toast, and none of the tabs, indicator or pager are set up.
			if (!JSONHelper.getStatus(jsonStr)) {
				Toast.makeText(TopListActivity.this,
						R.string.get_failed_please_check, Toast.LENGTH_SHORT)
						.show();
			} else {
				topArrays = JSONHelper.getTopArray(jsonStr);
				if (null == topArrays || topArrays.isEmpty()) {
					Toast.makeText(TopListActivity.this, "暂时没有数据", Toast.LENGTH_SHORT)
					.show();
				}else {
					fragments = new ArrayList<TopFragment>();
					tabTitles = new ArrayList<String>();
					// Only the first three lists are shown. Fewer lists are filled up with empty pages,
					// whose tabs show an empty name.
					while (topArrays.size() < 3) {
						topArrays.add(new TopArray());
					}
					firstFragment = new TopFragment(topArrays.get(0));
					secondFragment = new TopFragment(topArrays.get(1));
					thirdFragment = new TopFragment(topArrays.get(2));
					fragments.add(firstFragment);
					fragments.add(secondFragment);
					fragments.add(thirdFragment);
					// Null names become empty strings and all other names are trimmed.
					tabTitles.add(topArrays.get(0).getTopName() == null ? ""
							: topArrays.get(0).getTopName().trim());
					tabTitles.add(topArrays.get(1).getTopName() == null ? ""
							: topArrays.get(1).getTopName().trim());
					tabTitles.add(topArrays.get(2).getTopName() == null ? ""
							: topArrays.get(2).getTopName().trim());
					bindHeaderTabs();
					// Must run before PageChangeListener is constructed, because that listener
					// copies indicatorWidth and indicatorOffset into slotWidth at construction.
					initIndicator();
					viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
					viewPager.setOnPageChangeListener(new PageChangeListener());
				}
			}

		}

	}
	
	/**
	 * Returns the three prebuilt fragments instead of creating new ones. Any position above 1 maps
	 * to the third.
	 */
	public class TabPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			TopFragment fragment = null;
			switch (position) {
			case 0:
				fragment = firstFragment;
				break;
			case 1:
				fragment = secondFragment;
				break;
			default:
				fragment = thirdFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Always three, because the task pads the lists to three before this adapter is
			// created.
			return 3;
		}
	}
	
	/**
	 * slotWidth is one tab slot. For example, on a 1080 px wide screen: indicatorWidth 270,
	 * indicatorOffset 45, slotWidth 45*2+270 = 360, one third of the width.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		// 指示器每移动一个标签的距离
		int slotWidth = indicatorOffset*2
				+ indicatorWidth;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		/**
		 * Greys all tabs, highlights the tab for page position, then slides the indicator from
		 * currentPage's slot to the new one.
		 */
		@Override
		public void onPageSelected(int position) {
			TranslateAnimation ta = null;
			// Grey for inactive tabs; the highlight colour below is the same one used for the
			// indicator.
			secondTab.setTextColor(0xFF787878);
			thirdTab.setTextColor(0xFF787878);
			firstTab.setTextColor(0xFF787878);

			switch (position) {
			case 0:
				firstTab.setTextColor(0xFFF26339);
				// Example on a 1080 px screen: moving from page 1 slides from 360 to 0, and from
				// page 2 it slides from 720 to 0.
				if (currentPage == 1) {
					// X values are offsets from the indicator's laid-out position, in multiples of
					// slotWidth.
					ta = new TranslateAnimation(
							slotWidth, 0, 0, 0);
				} else if (currentPage == 2) {
					ta = new TranslateAnimation(
							slotWidth * 2, 0, 0, 0);
					ta.setAnimationListener(slideAnimationListener);
				}
				break;
			case 1:
				secondTab.setTextColor(0xFFF26339);
				if (currentPage == 0) {
					// Example on a 1080 px screen: starts at indicatorOffset 45 and ends at
					// slotWidth 360.
					ta = new TranslateAnimation(
							indicatorOffset, slotWidth, 0, 0);
					ta.setAnimationListener(slideAnimationListener);
				} else if (currentPage == 2) {
					ta = new TranslateAnimation(
							slotWidth * 2, slotWidth, 0, 0);
					ta.setAnimationListener(slideAnimationListener);
				}

				break;
			case 2:
				thirdTab.setTextColor(0xFFF26339);
				if (currentPage == 1) {
					ta = new TranslateAnimation(
							slotWidth, slotWidth * 2, 0, 0);
					ta.setAnimationListener(slideAnimationListener);
				} else if (currentPage == 0) {
					ta = new TranslateAnimation(
							indicatorOffset, slotWidth * 2, 0, 0);
					ta.setAnimationListener(slideAnimationListener);
				}
				break;
			}
			// Updated before the animation starts, so the next selection slides from this page's
			// slot.
			currentPage = position;
			// fillAfter keeps the indicator drawn at the end position, since the view itself is
			// not moved. The slide lasts 200 ms.
			ta.setFillAfter(true);
			ta.setDuration(200);
			indicator.startAnimation(ta);
		}
	}
	
	/**
	 * Each tab has its own instance holding a fixed page index. setCurrentItem makes the pager
	 * call onPageSelected, which does the colouring and sliding.
	 */
	public class TabClickListener implements
	View.OnClickListener {

private int tabIndex = 0;

public TabClickListener(int index) {
	this.tabIndex = index;
}

@Override
public void onClick(View v) {
	viewPager.setCurrentItem(tabIndex);
}

}

	private void initIndicator() {
		TextView tab = ((TextView) findViewById(R.id.header_msg));
		Rect bounds = new Rect();
		TextPaint paint = tab.getPaint();
		paint.getTextBounds(tab.getText().toString(), 0, tab
				.getText().length(), bounds);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division truncates. Example on a 1000 px screen: width 250, offset (333 - 250) /
		// 2 = 41, slot 332.
		indicatorWidth = dm.widthPixels / 4;
		indicatorOffset = (dm.widthPixels / 3 - indicatorWidth) / 2;

		indicator = new ImageView(this);
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
				indicatorWidth,
				ActivityUtils.dpToPx(this, 2.0F));
		// The left margin places the indicator under the first tab; every translation is measured
		// from this laid-out position.
		para.leftMargin = indicatorOffset;
		para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indicator.setLayoutParams(para);
		indicator.setBackgroundColor(0xFFF26339);
		((RelativeLayout) findViewById(R.id.indicator_host))
				.addView(indicator);
	}

}

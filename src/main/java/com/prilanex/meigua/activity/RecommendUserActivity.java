/*
 * Shows recommended users of one gender in a pull-to-refresh list, with a menu for switching
 * gender. The gender starts from the logged-in user's own gender, where "1" lists women and
 * anything else lists men, and falls back to men if reading it throws. onCreate and the gender
 * choices start a load by calling refreshListener directly. LoadRecommendTask fetches the current
 * page and gender on a worker thread and renders on the UI thread, creating a new adapter for page
 * 1 and appending to it for later pages.
 */
package com.prilanex.meigua.activity;

import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.PrepareAdapter;
import com.prilanex.meigua.data.RecommendUserAdapter;
import com.prilanex.meigua.data.pojo.RecommendItem;
import com.prilanex.meigua.server.ApiClient;
import com.prilanex.meigua.server.JSONHelper;

import java.util.List;

/**
 * 推荐用户列表
 * 
 */
public class RecommendUserActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleText;
	private PullToRefreshListView refreshLayout;
	/**
	 * Page number sent to the server. Page 1 rebuilds the adapter, and each non-empty page
	 * advances the number by one.
	 */
	int page;
	private String gender;
	private RecommendUserAdapter adapter;
	private View moreButton;
	private View genderLayout;
	private final RecommendRefreshListener refreshListener = new RecommendRefreshListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommenduser);

		findViewById(R.id.btn_include_title).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_include_title);
		moreButton = findViewById(R.id.iv_include_more);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(this);

		// Any exception while reading the login info leaves the list on men, with gender "0".
		try {
			gender = ((LikesApp) getApplication()).getLoginInfo().getGender();
			if ("1".equals(gender)) {
				titleText
						.setText("推荐用户(女)");
			} else {
				titleText
						.setText("推荐用户(男)");
			}
		} catch (Exception e) {
			gender = "0";
			titleText.setText("推荐用户(男)");
		}
		genderLayout = findViewById(R.id.rl_recommenduser_genderlayout);

		findViewById(R.id.rl_recommenduser_woman).setOnClickListener(this);
		findViewById(R.id.rl_recommenduser_man).setOnClickListener(this);

		refreshLayout = (PullToRefreshListView) findViewById(R.id.ptrl_recommenduser);
		refreshLayout.setOnRefreshListener(refreshListener);
		// 设置空的Adapter
		refreshLayout.setAdapter(new PrepareAdapter(this));
		// 开始刷新
		refreshLayout.setRefreshing();
		refreshListener.onPullDownToRefresh(refreshLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_include_title:
			finish();
			break;
		case R.id.rl_recommenduser_woman:
			genderLayout.setVisibility(View.GONE);
			// Choosing a gender closes the menu, stores the code that the server request uses and
			// reloads through the same listener call as a pull-down.
			gender = "1";
			titleText.setText("推荐用户(女)");

			refreshLayout.setRefreshing();
			refreshListener.onPullDownToRefresh(refreshLayout);
			break;
		case R.id.rl_recommenduser_man:
			genderLayout.setVisibility(View.GONE);
			gender = "0";
			titleText.setText("推荐用户(男)");
			refreshLayout.setRefreshing();
			refreshListener.onPullDownToRefresh(refreshLayout);
			break;
		case R.id.iv_include_more:
			if (genderLayout.getVisibility() != View.VISIBLE) {
				genderLayout.setVisibility(View.VISIBLE);
				
				((ImageView) findViewById(R.id.iv_recommenduser_woman)).setImageResource(R.drawable.recommenduser_gender_woman_bg);
				((ImageView) findViewById(R.id.iv_recommenduser_man)).setImageResource(R.drawable.recommenduser_gender_man_bg);
				// Pressed or focused entries are orange and all others are grey. The empty state
				// set matches every state, so it must stay last in the list.
				int[][] states = new int[][] {
						    new int[] {android.R.attr.state_pressed,android.R.attr.state_enabled}, 
						    new int[] {android.R.attr.state_enabled,android.R.attr.state_focused}, 
						    new int[] {  }
						};
				int[] colors = new int[] {
						0xfff46a45,
						0xfff46a45,
						0xff9c9c9c 
						}; 
				ColorStateList csl = new ColorStateList(states, colors); 

				((TextView) findViewById(R.id.tv_recommenduser_man)).setTextColor(csl);		
				((TextView) findViewById(R.id.tv_recommenduser_woman)).setTextColor(csl);
				// The chosen gender's label then gets a plain orange color, which replaces its
				// state list so it stays highlighted.
				if("1".equals(gender)){
					((ImageView) findViewById(R.id.iv_recommenduser_woman)).setImageResource(R.drawable.recommenduser_woman_checked);
					((TextView) findViewById(R.id.tv_recommenduser_woman)).setTextColor(0xfff46a45);
				}else{
					((ImageView) findViewById(R.id.iv_recommenduser_man)).setImageResource(R.drawable.recommenduser_man_checked);
					((TextView) findViewById(R.id.tv_recommenduser_man)).setTextColor(0xfff46a45);
				}
				
			} else {
				genderLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	class LoadRecommendTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return fetchRecommendUsers(params);
		}

		protected String fetchRecommendUsers(Void... params) {
			return ApiClient.getRecommendUsers(String.valueOf(page), gender);
		}

		@Override
		protected void onPostExecute(String result) {
			showRecommendUsers(result);
		}

		protected void showRecommendUsers(String result) {
			refreshLayout.onRefreshComplete();
			if (JSONHelper.getStatus(result)) {
				List<RecommendItem> infos = JSONHelper
						.getRecommendInfos(result);
				// A failed status or an empty page changes nothing and leaves page as it was, so
				// the next load asks for the same page again.
				if (infos != null && !infos.isEmpty()) {
					if (page == 1) {
						adapter = new RecommendUserAdapter(
								RecommendUserActivity.this, infos, gender);
						refreshLayout.setAdapter(adapter);
					} else {
						adapter.addData(infos);
					}
					page++;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}

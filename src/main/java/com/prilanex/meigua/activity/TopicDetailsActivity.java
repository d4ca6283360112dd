/*
 * Shows one topic: a header with its name, memo, partake and read counts and image, above a
 * pull-to-refresh list of its posts loaded in pages. onCreate fills the header from the TopicInfo
 * in the intent, asks ServerHelper for fresh topic data (delivered to onTopicInfoLoaded), and
 * starts LoadTopicsTask. The refresh listeners and the task share pageTime and hasMore: an empty
 * pageTime makes the task replace the adapter, a non-empty one makes it append. Scrolling the
 * playing row out of view, and pausing, stop the audio state held in the adapter. The join button
 * stores the topic in GlobalState and opens CameraActivity.
 */
package com.prilanex.meigua.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.PrepareAdapter;
import com.prilanex.meigua.data.TopicDetailsAdapter;
import com.prilanex.meigua.data.pojo.SingleTopicInfo;
import com.prilanex.meigua.data.pojo.TopicInfo;
import com.prilanex.meigua.server.ApiClient;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.RoundImageView;

import java.util.List;

public class TopicDetailsActivity extends BaseActivity implements OnClickListener, OnScrollListener {

	/**
	 * Topic from the "data" extra; its id keys both the header request and every page request.
	 */
	private TopicInfo topic;

	private TopicDetailsAdapter adapter;

	private View backButton;

	private TextView titleText;

	PullToRefreshListView topicList;

	private ListView listView;

	private View headerView;

	private RoundImageView headImage;

	private TextView contentText;

	private TextView partakeText;

	private TextView browseText;

	/**
	 * Paging cursor passed to ApiClient.getTopicDetail. Empty means first page; after a load that
	 * reports more, it becomes the getTime() of the last item received, e.g. the 10th item of a
	 * 10-item page.
	 */
	String pageTime;

	/**
	 * Written by doInBackground on a worker thread and read by the pull-up listener; false until a
	 * page says otherwise.
	 */
	boolean hasMore;

	private static final int MSG_NO_DATA = 11;

	private static final int MSG_LOAD_FAILED = 12;

	/**
	 * Created with the activity, so doInBackground can post these codes and the toasts show on
	 * this handler's looper rather than the worker thread.
	 */
	private Handler handler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_NO_DATA:
				showToast(getString(R.string.no_data));
				break;
			case MSG_LOAD_FAILED:
				showToast(getString(R.string.loading_failed));
				break;
			default:
				break;
			}
			return false;
		}
	});

	ImageView joinButton;

	/**
	 * Static so another screen can ask for a reload without a reference to this instance; onResume
	 * reads and clears it.
	 */
	public static boolean needRefresh = false;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cleared so a flag left by an earlier instance does not make onResume reload right after
		// the initial load below.
		needRefresh = false;

		topic = (TopicInfo) getIntent().getSerializableExtra("data");

		// finish() does not end onCreate, so the else branch keeps the rest from running with a
		// null topic.
		if (null == topic) {
			showToast(getString(R.string.loading_error));
			finish();
		} else {
			setContentView(R.layout.activity_topicdetails);

			// set topbar
			backButton = findViewById(R.id.btn_include_title);
			backButton.setOnClickListener(this);

			titleText = (TextView) findViewById(R.id.tv_include_title);
			titleText.setText(getString(R.string.topic_info));

			topicList = (PullToRefreshListView) findViewById(R.id.prlv_topicdetails);
			listView = topicList.getRefreshableView();
			listView.setOnScrollListener(this);

			headerView = this.getLayoutInflater().inflate(R.layout.headerview_topicdetails, null, false);
			headImage = (RoundImageView) headerView.findViewById(R.id.iv_headerview_topicdetails_head);
			contentText = (TextView) headerView.findViewById(R.id.tv_headerview_topicdetails_content);
			partakeText = (TextView) headerView.findViewById(R.id.tv_listitem_topicdetails_partake);
			browseText = (TextView) headerView.findViewById(R.id.tv_listitem_topicdetails_browse);

			// Passing false makes the header row not selectable. It is added before the list gets
			// any adapter.
			listView.addHeaderView(headerView, null, false);

			// show load data
			loadTopicInfo();

			// The header shows the intent's data at once; onTopicInfoLoaded later overwrites it
			// with the server's version.
			showTopic(topic);

			joinButton = (ImageView) findViewById(R.id.join_topic);
			joinButton.setOnClickListener(this);

			topicList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Resetting the cursor makes onPostExecute treat the result as a first page
					// and swap in a new adapter.
					pageTime = "";
					new LoadTopicsTask().execute();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					if (hasMore) {
						new LoadTopicsTask().execute();
					} else {
						showToast(getString(R.string.no_more_data));
						// Without onRefreshComplete the pull-up indicator would stay visible,
						// since no task runs to clear it.
						topicList.onRefreshComplete();
					}

				}
			});

			pageTime = "";
			hasMore = false;
			// Placeholder until the first page arrives; onPostExecute replaces it through
			// listView.setAdapter.
			topicList.setAdapter(new PrepareAdapter(getApplicationContext()));

			topicList.setRefreshing();
			new LoadTopicsTask().execute();
		}
	}

	private void showTopic(TopicInfo topic) {
		// An empty name keeps the generic title set in onCreate; null text fields become empty
		// strings.
		if (!TextUtils.isEmpty(topic.getTopicName()))
			titleText.setText(topic.getTopicName().trim());
		contentText.setText(topic.getTopicMemo() == null ? "" : topic.getTopicMemo());
		partakeText.setText(topic.getPartakeNum() == null ? "" : topic.getPartakeNum());
		browseText.setText(topic.getReadNum() == null ? "" : topic.getReadNum());
		ImageLoader.getInstance().displayImage(topic.getTopicLocation(), headImage, GlobalState.roundImageOptions);

		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	private void loadTopicInfo() {
		// Registers this activity as the listener on the shared ServerHelper, replacing any
		// earlier one, so the reply reaches onTopicInfoLoaded.
		ServerHelper.getInstance().listener = this;
		ServerHelper.getInstance().requestTopicInfo(topic.getId());
	}

	@Override
	public void onTopicInfoLoaded(boolean success, String serverInfo) {
		// Failed or unparsable replies are ignored and the header keeps the intent's values.
		if (success && !TextUtils.isEmpty(serverInfo)) {
			TopicInfo loadedTopic = JSONHelper.getTopic(serverInfo);

			if (null != loadedTopic) {
				showTopic(loadedTopic);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_include_title:
			this.finish();
			break;
		case R.id.join_topic:

			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				// The chosen topic goes through GlobalState, not the intent, so whatever the
				// camera flow opens next reads it there.
				GlobalState.currentTopicId = (topic.getId());
				GlobalState.currentTopicName = (topic.getTopicName());
				Intent cameraIntent = new Intent();
				cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				cameraIntent.setClass(this, CameraActivity.class);
				int ISLOCALPHOTO = 0;

				cameraIntent.putExtra("HEAD", ISLOCALPHOTO);
				int IS_TOPIC = 1;
				cameraIntent.putExtra("PHOTO", IS_TOPIC);

				ActivityUtils.startIntent(this, cameraIntent);
			} else {
				Toast.makeText(this, "没有检测到摄像头.", Toast.LENGTH_LONG).show();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before loading so one request triggers one reload. The cursor is reset as a
		// pull-down does, so the reload replaces the list with the first page.
		if (needRefresh) {
			needRefresh = false;
			pageTime = "";
			topicList.setRefreshing();
			new LoadTopicsTask().execute();
		}
	}

	/**
	 * Fetches and parses one page off the main thread, then updates the list on it. topics stays
	 * null when the status is "none" or anything other than "success", and onPostExecute still
	 * runs.
	 */
	class LoadTopicsTask extends AsyncTask<Void, Void, Void> {

		private List<SingleTopicInfo> topics;

		protected Void doInBackground(Void... params) {
			String result = ApiClient.getTopicDetail(topic.getId(), pageTime);
			String status = JSONHelper.getStatusString(result);
			if ("none".equals(status)) {
				handler.sendEmptyMessage(MSG_NO_DATA);
			} else if (!"success".equals(status)) {
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
			} else {
				hasMore = JSONHelper.isHaveMore(result);
				topics = JSONHelper.getTopicAll(result);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			topicList.onRefreshComplete();
			// Choosing by pageTime: an empty cursor (first load, pull-down or onResume) builds a
			// new adapter; otherwise the page is appended to the current one.
			if (TextUtils.isEmpty(pageTime)) {
				adapter = new TopicDetailsAdapter(TopicDetailsActivity.this, topics);
				listView.setAdapter(adapter);

				// The join button is only ever made visible here, never hidden: a first page of 2
				// posts shows it, one of 3 leaves it as the layout set it.
				if (null == topics || topics.size() <= 2) {
					joinButton.setVisibility(View.VISIBLE);
				}
			} else {
				adapter.addData(topics);
				adapter.notifyDataSetChanged();
			}
			// The cursor moves only when the server reports more, so when hasMore is false the
			// next pull-up just shows the no-more toast.
			if (hasMore) {
				if (null != topics && !topics.isEmpty())
					pageTime = topics.get(topics.size() - 1).getTime();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (adapter != null && adapter.oldPlayPosition != -1) {
			// The visible range is shifted down by 2 before comparing. With firstVisibleItem 5 and
			// visibleItemCount 4 the kept range is 3 to 6, so a playing position of 2 or 7 stops
			// playback.
			if (adapter.oldPlayPosition < firstVisibleItem - 2 || adapter.oldPlayPosition >= (firstVisibleItem - 2 + visibleItemCount)) {
				// Exceptions are swallowed; if one is thrown, for example when aPlay is already
				// null, the remaining reset steps are skipped.
				try {
					adapter.aPlay.stop();
					adapter.aPlay = null;
					if (adapter.animationDrawable != null) {
						adapter.animationDrawable.stop();
					}
					if (adapter.oldMikeView != null) {
						adapter.oldMikeView.setImageResource(R.drawable.sound_white_4);
					}
					adapter.oldCSView.restore();
				} catch (Exception e) {
				}

			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected void onPause() {
		// adapter is null until the first page loads; the catch covers that, and super.onPause
		// still runs after the try.
		try {
			adapter.aPlay.stop();
			adapter.aPlay = null;
			if (adapter.animationDrawable != null) {
				adapter.animationDrawable.stop();
			}
			if (adapter.oldMikeView != null) {
				adapter.oldMikeView.setImageResource(R.drawable.sound_white_4);
			}
			adapter.oldCSView.restore();
		} catch (Exception e) {
		}
		super.onPause();
	}
}

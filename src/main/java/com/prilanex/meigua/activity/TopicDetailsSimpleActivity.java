/*
 * Shows the topics of one hot category: a banner header with the category image and memo, above a
 * pull-to-refresh list loaded in pages. onCreate takes the HotCategoryInfo from the intent, sizes
 * the header from the screen width, and starts LoadSimpleTopicsTask. The refresh listeners and the
 * task share pageTime and hasMore, where an empty pageTime means a first page that replaces the
 * adapter and a non-empty one means a page appended to it. onPause stops any audio state held in
 * the adapter.
 */
package com.prilanex.meigua.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.PrepareAdapter;
import com.prilanex.meigua.data.TopicDetailsAdapter;
import com.prilanex.meigua.data.pojo.HotCategoryInfo;
import com.prilanex.meigua.data.pojo.SingleTopicInfo;
import com.prilanex.meigua.server.ApiClient;
import com.prilanex.meigua.server.JSONHelper;

import java.util.List;

public class TopicDetailsSimpleActivity extends BaseActivity implements OnClickListener {

    /**
     * Category from the "data" extra; its id keys every page request and it supplies the title,
     * memo and banner image.
     */
    private HotCategoryInfo category;

    private TopicDetailsAdapter adapter;

    private View backButton;

    private TextView titleText;

    PullToRefreshListView topicList;

    private ListView listView;

    private View headerView;

    private ImageView headImage;

    private TextView memoText;

    /**
     * Paging cursor passed to ApiClient.getCategoryTopics; empty means first page, otherwise it
     * holds the getTime() of the last item loaded.
     */
    String pageTime;

    /**
     * Set by doInBackground on a worker thread and read by the pull-up listener; starts false.
     */
    boolean hasMore;

    private static final int MSG_NO_DATA = 11;

    private static final int MSG_LOAD_FAILED = 12;

    /**
     * Created with the activity, so the background task can post these codes and the toasts are
     * shown on this handler's looper.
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


    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate has already run when a missing category closes the screen.
        category = (HotCategoryInfo) getIntent().getSerializableExtra("data");

        // finish() does not stop onCreate, so the else branch keeps the remaining setup from
        // running with a null category.
        if (null == category) {
            showToast(getString(R.string.loading_error));
            finish();
        } else {
            setContentView(R.layout.activity_topicdetailssimple);

            // set topbar
            backButton = findViewById(R.id.btn_include_title);
            backButton.setOnClickListener(this);

            titleText = (TextView) findViewById(R.id.tv_include_title);
            titleText.setText(category.getClassName() == null ? "" : category.getClassName());

            topicList = (PullToRefreshListView) findViewById(R.id.prlv_topicdetails);
            listView = topicList.getRefreshableView();

            headerView = this.getLayoutInflater().inflate(
                    R.layout.headerview_topicdetailssimple, null, false);

            // The header height is half the screen width, giving a 2:1 banner: a 1080-pixel-wide
            // screen yields a 540-pixel header.
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, dm.widthPixels / 2);
            headerView.setLayoutParams(params);

            headImage = (ImageView) headerView.findViewById(R.id.iv_headerview_canvas);
            memoText = (TextView) headerView.findViewById(R.id.tv_headerview_content);

            memoText.setText(category.getMemo() == null ? "" : category.getMemo());

            ImageLoader.getInstance().displayImage(category.getLocation(), headImage,
                    GlobalState.bannerImageOptions);

            // Passing false makes the banner row not selectable.
            listView.addHeaderView(headerView, null, false);

            topicList.setAdapter(new PrepareAdapter(getApplicationContext()));

            topicList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Clearing the cursor makes onPostExecute treat the result as a first page and
                    // build a new adapter.
                    pageTime = "";
                    new LoadSimpleTopicsTask().execute();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (hasMore) {
                        new LoadSimpleTopicsTask().execute();
                    } else {
                        showToast(getString(R.string.no_more_data));
                        // No task runs in this branch, so the indicator is cleared here or it
                        // would stay visible.
                        topicList.onRefreshComplete();
                    }

                }
            });

            pageTime = "";
            hasMore = false;
            // Placeholder shown until the first page arrives; onPostExecute swaps it out through
            // listView.setAdapter.
            topicList.setAdapter(new PrepareAdapter(getApplicationContext()));

            // The first page loads with pageTime still empty; setRefreshing only shows the header.
            topicList.setRefreshing();
            new LoadSimpleTopicsTask().execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_include_title:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Loads one page off the main thread and updates the list on it. topics stays null when the
     * status is "none" or anything other than "success", and hasMore keeps its previous value in
     * those cases.
     */
    class LoadSimpleTopicsTask extends AsyncTask<Void, Void, Void> {

        private List<SingleTopicInfo> topics;

        protected Void doInBackground(Void... params) {
            String result = ApiClient.getCategoryTopics(category.getId(), pageTime);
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
            // An empty cursor means a first page, so a new adapter replaces the placeholder or the
            // old list; otherwise the page is appended to the existing adapter.
            if (TextUtils.isEmpty(pageTime)) {
                adapter = new TopicDetailsAdapter(TopicDetailsSimpleActivity.this, topics);
                listView.setAdapter(adapter);
            } else {
                adapter.addData(topics);
                adapter.notifyDataSetChanged();
            }
            // The cursor advances only when more data is reported. A page of 10 items with more
            // available sets pageTime to the 10th item's time.
            if (hasMore) {
                if (null != topics && !topics.isEmpty())
                    pageTime = topics.get(topics.size() - 1).getTime();
            }
        }
    }

    @Override
    protected void onPause() {
        // adapter is null until the first page loads; the catch covers that and any partial reset,
        // and super.onPause runs afterwards either way.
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

/*
 * Shows users recommended for the tag ids passed in the "tagids" extra and lets the user follow
 * all of them or skip. onCreate sends a matchUser request. onResult parses the reply into
 * recommendItems and binds them through a RecommendAdapter that reports to a handler. The follow
 * button joins every non-null uid into a comma list and sends followUsers with no callback. Both
 * buttons then open MainActivity and call finishLoginStack, while the title-bar button only closes
 * this screen.
 */
package com.prilanex.meigua.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.RecommendAdapter;
import com.prilanex.meigua.data.pojo.RecommendItem;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;

import java.util.List;

public class RecommendActivity
    extends BaseActivity
    implements View.OnClickListener
{
    private View backView;
    private TextView titleView;
    private ListView listView;
    private Button followButton;
    private Button nextButton;
    /**
     * This marks which request the next onResult reply belongs to; only OP_PUT_RECOMMEND is
     * handled.
     */
    private ServerHelper.Operation operation;
    /**
     * The list stays null until a reply parses successfully. While it is null, the follow button
     * skips the follow request and only moves on.
     */
    private List<RecommendItem> recommendItems;
    public static final int REQUEST_RECOMMEND = 109;
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_recommend_follow:
                // Null items and null uids are skipped, and commas go only between ids. Items with
                // uids a, null and b give "a,b". An empty list still sends followUsers with an
                // empty string.
                String uids = "";
                if (recommendItems != null)
                {
                    
                    int n = recommendItems.size();
                    for (int i = 0; i < n; i++)
                    {
                        RecommendItem item = recommendItems.get(i) ;
                        if(item != null)
                        {
                            String uid = item.getUid();
                            if(uid != null)
                            {
                                if(uids.length() > 0)
                                {
                                    uids = uids + ",";
                                }
                                uids = uids + uid;
                                
                            }
                        }

                    }
                    followRecommended(uids);
                }
                // The next screen opens right away without waiting for the follow reply, and the
                // login stack is then closed.
                ActivityUtils.startActivity(this, MainActivity.class);
                ActivityHelper.finishLoginStack();
                break;
            case R.id.btn_include_title:
                finish();
                break;
            // The next button moves on exactly like the follow button, without following anyone.
            case R.id.btn_recommend_netx:
                ActivityUtils.startActivity(this, MainActivity.class);
                ActivityHelper.finishLoginStack();
                
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_recommend);
        ActivityHelper.addToLoginStack(this);
        backView = findViewById(R.id.btn_include_title);
        backView.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.tv_include_title);
        titleView.setText(getString(R.string.meigua_recommend));
        listView = (ListView)findViewById(R.id.lv_recommend);
        followButton = (Button)findViewById(R.id.btn_recommend_follow);
        nextButton = (Button)findViewById(R.id.btn_recommend_netx);
        followButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // If the extra is absent, getStringExtra returns null, and that null is passed on to
        // matchUser.
        String tagIds = getIntent().getStringExtra("tagids");
        requestRecommend(tagIds);
    }
    
    @Override
    public void onResult(boolean success, String response)
    {
        hideProgress();
        if (!success)
        {
            Toast.makeText(this, R.string.tip_update_info_error, Toast.LENGTH_SHORT).show();
        }
        else
        {
            switch (operation)
            {
                case OP_PUT_RECOMMEND:
                    // A null parse result shows the error toast and leaves the list without an
                    // adapter.
                    recommendItems = JSONHelper.getRecommendInfos(response);
                    if (recommendItems != null)
                    {
                        // The adapter gets adapterHandler so that list rows can report back to
                        // this activity.
                        adapter = new RecommendAdapter(this, recommendItems, adapterHandler );
                        listView.setAdapter(adapter);
                    }
                    else
                    {
                        Toast.makeText(this, R.string.tip_update_info_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
    
    RecommendAdapter adapter;
    /**
     * The handler is created once, when the activity is constructed.
     */
    private Handler adapterHandler = new RecommendHandler(this);
    
    
    
    private void requestRecommend(String tagids)
    {
        showProgress();
        // Registering the callback and setting the operation before the request routes the reply
        // to the OP_PUT_RECOMMEND branch.
        ServerHelper.getInstance().callback = this;
        operation = ServerHelper.Operation.OP_PUT_RECOMMEND;
        ServerHelper.getInstance().matchUser(GlobalState.userId, tagids);
    }
    
    private void followRecommended(String uids)
    {
        // The callback is cleared first, so this activity is no longer the registered receiver
        // when the follow request is sent.
        ServerHelper.getInstance().callback = null;
        ServerHelper.getInstance().followUsers(GlobalState.userId, uids);
    }
}

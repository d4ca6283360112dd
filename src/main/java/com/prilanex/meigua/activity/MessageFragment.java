/*
 * Hosts a three-tab message screen: a ViewPager holding chat conversations, message states and
 * notifications, header labels that switch tabs on click, and an indicator image that slides under
 * the current tab. onCreateView builds the adapters over AppCache lists, places the cursor, wires
 * the headers and pager, then clears the unread flags. initCursor must run before initViewPager,
 * because TabPageChangeListener reads the cursor geometry when it is built. refresh and
 * pauseChatList forward to the chat tab fragment.
 */
package com.prilanex.meigua.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.ChatConversationAdapter;
import com.prilanex.meigua.data.MsgNotifyAdapter;
import com.prilanex.meigua.data.MsgStateAdapter;
import com.prilanex.meigua.prefs.PreferenceManager;

public class MessageFragment extends Fragment {
    /**
     * Static adapters are rebuilt over the AppCache lists each time onCreateView inflates the view.
     */
    public static MsgStateAdapter stateAdapter;
	public static MsgNotifyAdapter notifyAdapter;
	public static ChatConversationAdapter chatAdapter;
	
	public static final String CHAT_TAG = "ChatTo";
	public static final String NOTIFY_TAG = "NotifyTo";
    
    private View rootView;
    private TextView msgHeader, notifyHeader, chatHeader;
    private ImageView cursor;
    private ViewPager viewPager;
    /**
     * Pixel width of the indicator bitmap, set in initCursor.
     */
    private int indicatorWidth;
    /**
     * Left margin that centres the indicator within the first third of the screen; it stays 0
     * until initCursor runs.
     */
    private int offset = 0;
	/**
	 * Tab the cursor sits under; onPageSelected reads it to choose the slide's start and then
	 * updates it.
	 */
	int currentPage = 0;
	
	/**
	 * The three child fragments are created once per MessageFragment and handed out by
	 * TabPagerAdapter for positions 0, 1 and 2.
	 */
	ConversationListFragment chatTabFragment = new ConversationListFragment();
    MsgListFragment msgTabFragment = new MsgListFragment();
    NotifyListFragment notifyTabFragment = new NotifyListFragment();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
    	rootView = View.inflate(getActivity(), R.layout.frm_msg, null);
        // Notification items back notifyAdapter, while the history list that
        // MainCmdMessageReceiver prepends to backs stateAdapter.
        notifyAdapter = new MsgNotifyAdapter(getActivity(), AppCache.notifyItems);
        stateAdapter = new MsgStateAdapter(getActivity(), AppCache.notifyHistory);
        
		// initCursor comes before initViewPager because TabPageChangeListener copies offset and
		// indicatorWidth into slotWidth when it is constructed; swapping them would leave
		// slotWidth at 0.
		initCursor();
		initHeaders();
        initViewPager();
		markRead();
        return rootView;
    }
    
    /**
     * Hides the unread notice on MainActivity; onCreateView calls it on every inflate.
     */
    public void markRead() {
    	// Requires AppCache.mainActivity to be set before this view is created.
    	AppCache.mainActivity.setMsgNotifyVisible(false);
    	// The push flags GTReceiver raises (MainActivity.onPushReceived shows the badge for them) are seen.
    	PreferenceManager.getInstance().putBoolean("dynamicHaveData", false);
    	PreferenceManager.getInstance().putBoolean("notifyHaveData", false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports page start and page end to Umeng analytics under the class name, pairing
        // onResume with onPause.
        com.umeng.analytics.MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getName());
    }
    
    public void refresh() {chatTabFragment.refreshConversations();}
    public void pauseChatList() {
    	if(chatTabFragment != null)
    		chatTabFragment.clearConversations();
    }
    
    private void initHeaders() {
        msgHeader = (TextView)rootView.findViewById(R.id.header_msg);
        notifyHeader = (TextView)rootView.findViewById(R.id.header_notify);
        chatHeader = (TextView)rootView.findViewById(R.id.header_chat);
        // Each header passes its page index (chat 0, msg 1, notify 2), matching
        // TabPagerAdapter.getItem.
        msgHeader.setOnClickListener(new TabClickListener(1));
        notifyHeader.setOnClickListener(new TabClickListener(2));
        chatHeader.setOnClickListener(new TabClickListener(0));
    }

    private void initViewPager() {
		viewPager = (ViewPager) rootView.findViewById(R.id.vPager);
		viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
		viewPager.setCurrentItem(0);
		// A re-inflated view starts on tab 0 with the cursor there, whatever tab was left.
		currentPage = 0;
		viewPager.setOnPageChangeListener(new TabPageChangeListener());
	}

	private void initCursor() {
		cursor = (ImageView) rootView.findViewById(R.id.cursor);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator);
		indicatorWidth = bitmap.getWidth();//游标宽度
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;//获取分辨率宽度
		// Example: a 1080 px screen and a 60 px indicator give (360 - 60) / 2 = 150 px. Integer
		// division drops any odd pixel.
		offset = (screenWidth / 3 - indicatorWidth) / 2;//计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);//设置动画初始位置
		cursor.setImageMatrix(matrix);//将动画初始位置设置为图片下移一个偏移位置
	}

	public class TabClickListener implements View.OnClickListener {
		private int tabIndex = 0;
		public TabClickListener(int i) {
			tabIndex = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(tabIndex);
		}
	};

	public class TabPagerAdapter extends FragmentPagerAdapter {
		
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Fixed at three pages; getItem and onPageSelected handle positions 0 to 2 only.
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 or 1 gets the notify fragment.
			if(position == 0){
				return chatTabFragment;
			}else if(position == 1){
				return msgTabFragment;
			}
			return notifyTabFragment;
		}
	};
	
	public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between the same point of neighbouring tabs, one third of the screen after
		 * rounding. With offset 150 and indicator 60 it is 360, so slides run to 360 for tab 1 and
		 * 720 for tab 2. The value is computed once, when the listener is built.
		 */
		int slotWidth = offset * 2 + indicatorWidth;

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currentPage == 1) {
					animation = new TranslateAnimation(slotWidth, 0, 0, 0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(slotWidth * 2, 0, 0, 0);
					animation.setAnimationListener(animationListener);
				}
				break;
			case 1:
				if (currentPage == 0) {
					animation = new TranslateAnimation(offset, slotWidth, 0, 0);
					animation.setAnimationListener(animationListener);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(slotWidth * 2,
							slotWidth, 0, 0);
					animation.setAnimationListener(animationListener);
				}
				break;
			case 2:
				if (currentPage == 1) {
					animation = new TranslateAnimation(slotWidth, slotWidth * 2,
							0, 0);
					animation.setAnimationListener(animationListener);
				} else if (currentPage == 0) {
					animation = new TranslateAnimation(offset, slotWidth * 2, 0, 0);
					animation.setAnimationListener(animationListener);
				}
				break;
			}
			// currentPage is updated here so the next selection slides from this tab.
			currentPage = position;
			// setFillAfter keeps the cursor at its end position after the 200 ms slide, because a
			// TranslateAnimation moves only the drawing and not the view.
			animation.setFillAfter(true);
			animation.setDuration(200);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		@Override
		public void onPageScrollStateChanged(int state) {}
	};
	
	/**
	 * Built with this fragment when the field is initialised, and shared by every slide in
	 * onPageSelected that attaches it.
	 */
	private Animation.AnimationListener animationListener = new CursorAnimationListener(this);
}

package com.prilanex.meigua.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ag;
import android.support.v4.app.y;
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

/**
 * Message screen: three tabs in a ViewPager with a sliding cursor under the headers.
 */
public class MessageFragment extends Fragment {
    /**
     * Static adapters are rebuilt over the AppCache lists each time a() inflates the view.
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
    private int indicatorWidth;
    private int offset = 0;
	int currentPage = 0;
	
	ChatListFragment chatTabFragment = new ChatListFragment();
    MsgListFragment msgTabFragment = new MsgListFragment();
    NotifyListFragment notifyTabFragment = new NotifyListFragment();


    @Override
    public View a(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
    	rootView = View.inflate(q(), R.layout.frm_msg, null);
        notifyAdapter = new MsgNotifyAdapter(q(), AppCache.notifyItems);
        stateAdapter = new MsgStateAdapter(q(), AppCache.notifyHistory);
        
		// initCursor must run before initViewPager: the page listener reads offset and
		// indicatorWidth when it is built.
		initCursor();
		initHeaders();
        initViewPager();
		markRead();
        return rootView;
    }
    
    /**
     * Hides the unread notice on MainActivity; a() calls it on every inflate.
     */
    public void markRead() {
    	AppCache.mainActivity.setMsgNotifyVisible(false);
    }

    @Override
    public void I()
    {
        super.I();
        com.umeng.analytics.e.a(getClass().getName());
    }

    @Override
    public void J()
    {
        super.J();
        com.umeng.analytics.e.b(getClass().getName());
    }
    
    public void refreshChatList() {chatTabFragment.refreshConversations();}
    public void pauseChatList() {
    	if(chatTabFragment != null)
    		chatTabFragment.clearConversations();
    }
    
    private void initHeaders() {
        msgHeader = (TextView)rootView.findViewById(R.id.header_msg);
        notifyHeader = (TextView)rootView.findViewById(R.id.header_notify);
        chatHeader = (TextView)rootView.findViewById(R.id.header_chat);
        // Header indices must match TabPagerAdapter order: chat 0, messages 1, notifications 2.
        msgHeader.setOnClickListener(new TabClickListener(1));
        notifyHeader.setOnClickListener(new TabClickListener(2));
        chatHeader.setOnClickListener(new TabClickListener(0));
    }

    private void initViewPager() {
		viewPager = (ViewPager) rootView.findViewById(R.id.vPager);
		viewPager.setAdapter(new TabPagerAdapter(t()));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new TabPageChangeListener());
	}

	private void initCursor() {
		cursor = (ImageView) rootView.findViewById(R.id.cursor);
		Bitmap bitmap = BitmapFactory.decodeResource(r(), R.drawable.indicator);
		indicatorWidth = bitmap.getWidth();//游标宽度
		
		DisplayMetrics dm = new DisplayMetrics();
		q().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w_screen = dm.widthPixels;//获取分辨率宽度
		// Centers the cursor in one third of the width, integer math: 1080 px wide, 60 px
		// indicator gives (360 - 60) / 2 = 150.
		offset = (w_screen / 3 - indicatorWidth) / 2;//计算偏移量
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

	public class TabPagerAdapter extends ag {
		
		public TabPagerAdapter(y fm) {
			super(fm);
		}

		@Override
		public int b() {
			return 3;
		}

		/**
		 * Any position other than 0 or 1 returns the notification tab.
		 */
		@Override
		public Fragment a(int position) {
			if(position == 0){
				return chatTabFragment;
			}else if(position == 1){
				return msgTabFragment;
			}
			return notifyTabFragment;
		}
	};
	
	public class TabPageChangeListener implements ViewPager.f {
		/**
		 * Distance between tab positions, about a third of the width: 150 * 2 + 60 = 360, so tab 2
		 * sits at 720.
		 */
		int slideStart = offset * 2 + indicatorWidth;

		@Override
		public void a(int one) {
			Animation animation = null;
			switch (one) {
			case 0:
				if (currentPage == 1) {
					animation = new TranslateAnimation(slideStart, 0, 0, 0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(slideStart * 2, 0, 0, 0);
					animation.setAnimationListener(animationListener);
				}
				break;
			case 1:
				if (currentPage == 0) {
					animation = new TranslateAnimation(offset, slideStart, 0, 0);
					animation.setAnimationListener(animationListener);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(slideStart * 2,
							slideStart, 0, 0);
					animation.setAnimationListener(animationListener);
				}
				break;
			case 2:
				if (currentPage == 1) {
					animation = new TranslateAnimation(slideStart, slideStart * 2,
							0, 0);
					animation.setAnimationListener(animationListener);
				} else if (currentPage == 0) {
					animation = new TranslateAnimation(offset, slideStart * 2, 0, 0);
					animation.setAnimationListener(animationListener);
				}
				break;
			}
			// currentPage is updated before the animation starts, so the next change animates from
			// this tab.
			currentPage = one;
			// fillAfter keeps the cursor where the 200 ms animation ends.
			animation.setFillAfter(true);
			animation.setDuration(200);
			cursor.startAnimation(animation);
		}

		@Override
		public void a(int one, float two, int three) {}
		@Override
		public void b(int one) {}
	};
	
	private Animation.AnimationListener animationListener = new CursorAnimationListener(this);
}

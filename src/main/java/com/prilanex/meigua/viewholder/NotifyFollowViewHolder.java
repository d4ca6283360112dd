/*
 * Notification row of type 3 whose follow button toggles following for the notifying user. bind
 * tags the button with the item and sets its drawable. The click listener copies the item's
 * followed flag and uid into fields, then calls LikeAvatarBinder.followUser with this holder as
 * callback. onComplete flips the stored flag, redraws the button, and sets the new flag on every
 * message in MsgListFragment.msgAdapter with that uid, refreshing the list if any matched.
 */
package com.prilanex.meigua.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.MsgListFragment;
import com.prilanex.meigua.binding.LikeAvatarBinder;
import com.prilanex.meigua.data.pojo.MsgNotifyItem;

/**
 * Notification row of type 3 with a follow button. LikeAvatarBinder.followUser calls back
 * through onComplete.
 */
public class NotifyFollowViewHolder extends MsgNotifyBaseHolder implements LikeAvatarBinder.FollowCallback {

    /**
     * Follow state at the time of the last tap; onComplete inverts it, so each completed request
     * toggles it once.
     */
    private boolean followed;
    private String uid;
	
	public final static String EXTRA_EMPTY = "ISEMPTY";
	public TextView followButton;

    NotifyFollowClickListener clickListener;

    public NotifyFollowViewHolder(View v) {
        super.bindView(v);
        super.setType(3);

        followButton = (TextView) v.findViewById(R.id.notify_follow);

        clickListener = new NotifyFollowClickListener();
        followButton.setOnClickListener(clickListener);

	}

	@Override
	public void bind(MsgNotifyItem item) {
        if(item != null) {
            super.bind(item);
            this.followButton.setTag(item);
            this.followButton.setBackgroundResource(item.getFollowID());
        }
	}

    @Override
    public void onComplete() {
        boolean modified = false;
        followed = !followed;
        this.followButton.setBackgroundResource(followed ? R.drawable.focus_btn_sel : R.drawable.btn_follow);

        // Every adapter entry is checked, since several messages can come from the same user. Each
        // entry's uid must be non-null for contentEquals.
        if(!TextUtils.isEmpty(uid)) {
            if(MsgListFragment.msgAdapter != null) {
                for(int i = 0; i < MsgListFragment.msgAdapter.getCount(); i++) {
                    if (MsgListFragment.msgAdapter.getItem(i).getUid().contentEquals(uid)) {
                        MsgListFragment.msgAdapter.getItem(i).setFollowed(followed);
                        modified = true;
                    }
                }
            }
        }

        //刷新UI
        if(modified)
            MsgListFragment.msgAdapter.notifyDataSetChanged();
    }

    public class NotifyFollowClickListener implements View.OnClickListener {
        public void onClick(View v) {
            MsgNotifyItem item = (MsgNotifyItem) v.getTag();
            switch (v.getId()){
                case R.id.notify_follow:

                    // onComplete works from these two fields, not from the item, so they must be
                    // captured before followUser is called.
                    followed = item.isFollowed();
                    uid = item.getUid();
                    LikeAvatarBinder.followUser(followed, uid, NotifyFollowViewHolder.this);
                break;

            }
        }
    }
}

/*
 * Binds one row of a user list and toggles following for that user. bind shows the avatar, nick
 * and a follow-button drawable chosen by the item, and stores the user as the avatar's tag. A tap
 * on the button calls follow, which starts an unfollow or follow request through ServerHelper and
 * records the operation and user in pendingOperation and pendingUser. onResult is the request
 * callback: it shows an error toast on failure, or flips the user's followed state, updates the
 * button while the row still shows that user, and refreshes the home list when LikeAvatarBinder
 * reports a change. pendingOperation goes back to OP_None after each result, allowing the next
 * tap.
 */
package com.prilanex.meigua.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.AppCache;
import com.prilanex.meigua.binding.LikeAvatarBinder;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.UserItem;
import com.prilanex.meigua.server.HttpPostTask.ResultCallback;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.server.ServerHelper.Operation;
import com.prilanex.meigua.ui.RoundImageView;

public class FansViewHolder implements ResultCallback<String> {
	Context context;
	RoundImageView avatar;
	TextView followButton;
	TextView nick;
	FollowClickListener followListener;
	UserItem user;
	/** The user whose request is in flight; its result goes to this user, not to a later bound one. */
	UserItem pendingUser;
	
	/**
	 * Allows one request per holder at a time: follow ignores taps while this is not OP_None, and
	 * onResult resets it whether the request succeeded or failed.
	 */
	Operation pendingOperation = Operation.OP_None;
	
	public FansViewHolder(Context context, View v){
		this.context = context;
		followButton = (TextView) v.findViewById(R.id.fans_follow);
		avatar = (RoundImageView) v.findViewById(R.id.fans_avartar);
		nick = (TextView) v.findViewById(R.id.fans_nick);
		followListener = new FollowClickListener();
		followButton.setOnClickListener(followListener);
		avatar.setOnClickListener(new FansAvatarClickListener(this));
	}

	public void follow(){
	    if(pendingOperation == Operation.OP_None && user != null) {
            // The callback is a single shared slot on ServerHelper, read when a request starts, so
            // each holder receives the result of its own request.
            ServerHelper.getInstance().callback = this;
            pendingUser = user;

            // The current flag decides the direction. It is not changed here, only in onResult on
            // success, so a failed request leaves the user and the button as they were.
            if (user.isFollowed()) {
                pendingOperation = Operation.OP_UndoFollow;
                ServerHelper.getInstance().unfollowUser(GlobalState.userId, user.getUid());
            }
            else {
                pendingOperation = Operation.OP_DoFollow;
                ServerHelper.getInstance().followUser(GlobalState.userId, user.getUid());
            }
        }
    }
	
	public void bind(UserItem user){
		this.user = user;
		
		// A null user is still stored, so follow does nothing for this row, while the views keep
		// what the previous bind showed.
		if(this.user == null) return;
		ImageLoader.getInstance().displayImage(user.getAvatarUrl(), avatar, GlobalState.headImageOptions);
		avatar.setTag(user);
		nick.setText(user.getNick());
		// getFollowID yields a drawable resource id, so the button image tracks the item's
		// followed flag.
		followButton.setBackgroundDrawable(context.getResources().getDrawable(user.getFollowID()));
	}

    public class FollowClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.fans_follow:
                    follow();
                break;

            }
        }
    }

    @Override
    public void onResult(boolean succeed, String result) {
        // Which toast appears depends on the operation that was pending; the user's flag and the
        // button stay unchanged.
        if(!succeed){
            if (pendingOperation == Operation.OP_UndoFollow) {
                Toast.makeText(LikesApp.getInstance().getApplicationContext(), R.string.tip_unfollow_error, Toast.LENGTH_SHORT).show();
            }
            else if (pendingOperation == Operation.OP_DoFollow) {
                Toast.makeText(LikesApp.getInstance().getApplicationContext(), R.string.tip_follow_error, Toast.LENGTH_SHORT).show();
            }
            pendingOperation = Operation.OP_None;
        }
        else {

            // The change is applied to the user the request was for; the button only changes while
            // the row still shows that user.
            if (pendingOperation == Operation.OP_UndoFollow) {
                if(pendingUser !=null) {
                    pendingUser.setFollowed(false);
                    if (pendingUser == user) followButton.setBackgroundDrawable(context.getResources().getDrawable(user.getFollowID()));

                    //处理首页
                    if(LikeAvatarBinder.updateFollowState(pendingUser.getUid(), false)) {
                        AppCache.homeFragment.refreshAdapter();
                    }
                }
            }
            else if (pendingOperation == Operation.OP_DoFollow) {
                if(pendingUser != null) {
                    pendingUser.setFollowed(true);
                    if (pendingUser == user) followButton.setBackgroundDrawable(context.getResources().getDrawable(user.getFollowID()));

                    //处理首页
                    if(LikeAvatarBinder.updateFollowState(pendingUser.getUid(), true)) {
                        AppCache.homeFragment.refreshAdapter();
                    }
                }
            }

            pendingOperation = Operation.OP_None;
        }
    }
}

/*
 * Binds one comment row. The constructor finds the avatar, text, nick and time views and makes the
 * holder the avatar's click listener. bind stores the CommentItem as the avatar's tag, loads the
 * avatar image, and fills the text, nick and formatted time. A tap on the avatar reads that tag
 * back and opens the commenter's page through LikeAvatarBinder.openCenter, so bind must run before
 * a click can do anything.
 */
package com.prilanex.meigua.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.binding.LikeAvatarBinder;
import com.prilanex.meigua.data.pojo.CommentItem;
import com.prilanex.meigua.ui.RoundImageView;

public class CommentViewHolder implements View.OnClickListener {
	Context context;
	RoundImageView avatar;
	TextView desc;
	TextView nick;
	TextView time;
	
	public CommentViewHolder(Context context, View v){
		this.context = context;
		avatar = (RoundImageView) v.findViewById(R.id.comment_avartar);
		desc = (TextView) v.findViewById(R.id.comment_desc);
		nick = (TextView) v.findViewById(R.id.comment_nick);
        time = (TextView) v.findViewById(R.id.comment_time);
        avatar.setOnClickListener(this);
	}
	
	public void bind(CommentItem item){
		avatar.setTag(item);
		ImageLoader.getInstance().displayImage(item.getAvatarUrl(), avatar);
		desc.setText(item.getDesc());
		nick.setText(item.getNick());
        time.setText(ActivityUtils.formatTime(item.getTime()));
	}
	
    public void onClick(View v) {
        // The tag is null until bind has run, which is why the open call below is guarded.
        CommentItem item = (CommentItem) v.getTag();
        switch (v.getId()){
            case R.id.comment_avartar:
                if (item != null) LikeAvatarBinder.openCenter(context, item.getAvatarUrl(), item.getNick(), item.getUid());
            break;

        }
    }
}

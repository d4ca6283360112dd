package com.prilanex.meigua.viewholder;

import android.view.View;

import com.prilanex.meigua.binding.LikeAvatarBinder;
import com.prilanex.meigua.data.pojo.UserItem;

/**
 * Opens the profile of the user tagged on the avatar. FansViewHolder.bind sets that tag, so a tap
 * before the first bind does nothing.
 */
class FansAvatarClickListener implements View.OnClickListener
{

    final FansViewHolder owner;

    /*
        parameter is the owning FansViewHolder object
    */
    FansAvatarClickListener(FansViewHolder fansviewholder)
    {
        super();
        owner = fansviewholder;
    }

    public void onClick(View v)
    {
        UserItem useritem = (UserItem)v.getTag();
        if(useritem != null)
            LikeAvatarBinder.openCenter(owner.context, useritem.getAvatarUrl(), useritem.getNick(), useritem.getUid());
    }
}

/*
 * Opens the user page for a fans-list avatar, reading the UserItem that FansViewHolder.bind stored
 * as the view's tag and using the owner's context; a view with no tag does nothing.
 */
package com.prilanex.meigua.viewholder;

import android.view.View;

import com.prilanex.meigua.binding.LikeAvatarBinder;
import com.prilanex.meigua.data.pojo.UserItem;

class FansAvatarClickListener implements View.OnClickListener
{

    final FansViewHolder owner;

    /*
        parameter is the owning FansViewHolder object
    */
    FansAvatarClickListener(FansViewHolder owner)
    {
        super();
        this.owner = owner;
    }

    public void onClick(View v)
    {
        UserItem user = (UserItem)v.getTag();
        if(user != null)
            LikeAvatarBinder.openCenter(owner.context, user.getAvatarUrl(), user.getNick(), user.getUid());
    }
}

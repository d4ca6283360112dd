/*
 * Round avatar view that registers itself as its own click listener in every constructor. A click
 * reads the view's HomeLikeItem tag and opens that user's centre with the item's head, nick and
 * uid.
 */
package com.prilanex.meigua.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prilanex.meigua.binding.LikeAvatarBinder;
import com.prilanex.meigua.data.pojo.HomeLikeItem;

public class HeaderImageView extends RoundImageView implements View.OnClickListener {


	public HeaderImageView(Context context) {
		super(context);
		setOnClickListener(this);
	}
	
	public HeaderImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		setOnClickListener(this);
	}
	
	public HeaderImageView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// A null tag ignores the click; a tag of any other type makes this cast throw.
		HomeLikeItem item = (HomeLikeItem)view.getTag();
		if(item != null){
			LikeAvatarBinder.openCenter(getContext(), item.getHead(), item.getNick(), item.getUid());	
		}
	}

}

/*
 * Handles taps on SelfAdapter grid images: it takes the HomeItem stored in the tapped view's tag,
 * publishes its URL and id through GlobalState.activityItem, and opens DetailActivity with a
 * slide-in transition.
 */
package com.prilanex.meigua.data;

import android.content.Intent;
import android.view.View;

import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.AppCache;
import com.prilanex.meigua.activity.DetailActivity;
import com.prilanex.meigua.data.pojo.HomeItem;

class ActivityClickListener implements View.OnClickListener{
	
	final SelfAdapter adapter;
	
	ActivityClickListener(SelfAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// The tag is the HomeItem that SelfAdapter.getView sets on the image before attaching this
		// listener.
		final HomeItem sourceItem = (HomeItem) v.getTag();

		// A fresh HomeItem holds only the URL and id (the previous one may be a row of the home
		// list).
		GlobalState.activityItem = new HomeItem();

		GlobalState.activityItem.setActivityUrl(sourceItem.getActivityUrl());
		GlobalState.activityItem.setActivityId(sourceItem.getActivityId());

		Intent in = new Intent();
		// The flag suppresses the default animation; overridePendingTransition, called right after
		// startActivity, supplies the slide instead, and it is called on AppCache.mainActivity
		// rather than on adapter.mContext.
		in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		in.putExtra("ISEMPTY", true);
		in.setClass(adapter.mContext, DetailActivity.class);
		adapter.mContext.startActivity(in);
		AppCache.mainActivity.overridePendingTransition(R.anim.activity_in_from_right,R.anim.activity_out_to_left);
	}

}

/*
 * Applies a finished load to the profile tab: it notifies the adapter if new data arrived, shows
 * or hides the empty image, copies userDetails into the header labels and dismisses any loading
 * dialog.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;

class SelfRefreshRunnable implements Runnable {
	final SelfFragment fragment;

	SelfRefreshRunnable(SelfFragment self) {
		this.fragment = self;
	}

	@Override
	public void run() {
		if (this.fragment.dataChanged) {
			this.fragment.adapter.notifyDataSetChanged();
			// Reset so that a later run without fresh data does not notify again.
			this.fragment.dataChanged = false;
		}
		int n = this.fragment.adapter.getCount();
		if (n > 0) {
			this.fragment.emptyImage.setVisibility(View.GONE);
		} else {
			if (this.fragment.emptyLayoutMode == 0) {
				LinearLayout contentLayout = (LinearLayout) this.fragment.rootView
						.findViewById(R.id.actual_content);
				int h = this.fragment.refreshView.getHeight();
				ViewGroup.LayoutParams imageLayout = this.fragment.emptyImage
						.getLayoutParams();
				// Gives the empty image the height left under the header; for example, a 1200 px
				// scroll view with a 500 px content block yields 700 px.
				imageLayout.height = h - contentLayout.getHeight();
			}
			this.fragment.emptyImage.setVisibility(View.VISIBLE);
		}
		if (this.fragment.userDetails != null) {
			this.fragment.genderView.setText(ActivityUtils.genderText(this.fragment.userDetails.getGender()));
			this.fragment.introView.setText(this.fragment.userDetails.getIntro());
			this.fragment.fansCountView.setText(String.valueOf(this.fragment.userDetails.getFansCount()));
			this.fragment.mediaCountView.setText(String.valueOf(this.fragment.userDetails.getMediaCount()));
			this.fragment.followCountView.setText(String.valueOf(this.fragment.userDetails
					.getFollowCount()));
		}
		// This is the last step, so the dialog from refresh() closes only after the labels are
		// updated.
		this.fragment.hideLoading();
	}
}

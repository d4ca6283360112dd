/*
 * Leaves the loading screen, opening MainActivity when the profile is complete and
 * PersonalInfoActivity otherwise. It then finishes the login stack and this activity and hides the
 * progress indicator.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.binding.ActivityHelper;

class LoadCommonNavigateRunnable implements Runnable {
	
	final LoadCommonActivity activity;
	
	LoadCommonNavigateRunnable(LoadCommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent();
		if (GlobalState.infoComplete) {
			intent.setClass(activity, MainActivity.class);
		} else {
			intent.setClass(activity, PersonalInfoActivity.class);
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		activity.startActivity(intent);

		ActivityHelper.finishLoginStack();
		activity.finish();

		activity.hideProgress();

		// overridePendingTransition takes effect only after startActivity or finish, so it comes
		// last.
		activity.overridePendingTransition(R.anim.activity_in_from_right,
				R.anim.activity_out_to_left);
	}

}

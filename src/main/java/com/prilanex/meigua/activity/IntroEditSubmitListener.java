/*
 * Validates the trimmed intro text and sends it when it holds 1 to 100 characters. The intro is
 * the only non-null field passed to updateUserInfo, and the activity is registered as the
 * ServerHelper callback.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;

class IntroEditSubmitListener implements View.OnClickListener {
	
	final IntroEditActivity activity;
	
	IntroEditSubmitListener(IntroEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.editedIntro = activity.introEdit.getText().toString().trim();
		// Empty or all-whitespace input is ignored without a message, while 101 or more characters
		// shows a toast and sends nothing.
		if (activity.editedIntro.length() > 0) {
			if (activity.editedIntro.length() > 100) {
				Toast.makeText(activity,
						R.string.intro_max_length, Toast.LENGTH_SHORT).show();
				return;
			}

			// The callback is set on the shared ServerHelper instance before the request, so the
			// reply is routed to this activity.
			ServerHelper.getInstance().callback = activity;
			ServerHelper.getInstance().updateUserInfo(
					GlobalState.userId, null, null, null,
					null, null, activity.editedIntro);

		}

	}

}

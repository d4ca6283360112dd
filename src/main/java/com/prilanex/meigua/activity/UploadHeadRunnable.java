/*
 * Sends the pending head URL to the server as the user's new head image and records OP_UpdateHead
 * as the running operation. One field gets the URL with the thumbnail suffix appended and another
 * gets the plain URL. If there is no usable URL, it shows an error toast and closes the upload
 * dialog instead.
 */
package com.prilanex.meigua.activity;

import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;

class UploadHeadRunnable  implements Runnable
{

	final BaseAvatarActivity owner;
	UploadHeadRunnable(BaseAvatarActivity activity)
	{
		owner = activity;
	}
	@Override
	public void run() 
	{
		// The URL must be non-null and longer than 10 characters; anything else takes the error
		// path.
		if (owner.pendingHeadUrl != null && owner.pendingHeadUrl.length() > 10)
		{
			ServerHelper.getInstance().callback = owner;
			ServerHelper.getInstance().updateUserInfo(GlobalState.userId, null, null, null, owner.pendingHeadUrl + GlobalState.thumbSizeSuffix, owner.pendingHeadUrl, null);
			owner.operation = ServerHelper.Operation.OP_UpdateHead;
		}
		else
		{
			Toast.makeText(owner, R.string.tip_update_head_error, Toast.LENGTH_SHORT).show();
			owner.uploadDialog.dismiss();
		}

	}
}

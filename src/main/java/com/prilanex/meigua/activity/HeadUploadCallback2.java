package com.prilanex.meigua.activity;

import android.widget.Toast;

import com.b.a.b.g;
import com.b.a.c.l;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;

import org.json.JSONObject;

class HeadUploadCallback2 implements l{
    final AvatarUploadThread task;

    HeadUploadCallback2(AvatarUploadThread task)
    {
        this.task = task;
    }

	@Override
	public void a(String key, g info, JSONObject response) {
		// True branch: avatar URL is IMAGE_BASE_URL plus key; the thumbnail prefix adds
		// thumbSizeSuffix.
		if(info.c()) {
			task.activity.avatarUrl = ServerHelper.IMAGE_BASE_URL + key;
			GlobalState.avatarUrlPrefix = task.activity.avatarUrl + GlobalState.thumbSizeSuffix;
			task.activity.handler.post(task.activity.updateAvatarRunnable);
		} else {
			// Otherwise the progress dialog closes and an error toast shows.
			task.activity.progressDialog.dismiss();
			Toast.makeText(task.activity, R.string.tip_update_head_error, 0).show();
		}
	}
}

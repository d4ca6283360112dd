package com.prilanex.meigua.activity;

import android.widget.Toast;

import com.b.a.b.g;
import com.b.a.c.l;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;

import org.json.JSONObject;

class HeadUploadCallback implements l {

    final QiniuTokenThread task;

    HeadUploadCallback(QiniuTokenThread task) {
        this.task = task;
    }

    @Override
    public void a(String k, g info, JSONObject res) {
        if (info.c()) {
            task.activity.pendingAvatarUrl = ServerHelper.IMAGE_BASE_URL + k;
            GlobalState.avatarUrlPrefix = task.activity.pendingAvatarUrl + GlobalState.thumbSizeSuffix;
            task.activity.handler.post(task.activity.delayedTask);
        } else {
            task.activity.progressDialog4.dismiss();
            Toast.makeText(task.activity, R.string.tip_update_head_error, Toast.LENGTH_SHORT).show();
        }
    }
}

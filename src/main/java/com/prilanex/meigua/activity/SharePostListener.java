package com.prilanex.meigua.activity;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.h;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.prilanex.meigua.R;

class SharePostListener implements SocializeListeners.SnsPostListener {
    final CameraPublishActivity activity;
    SharePostListener(CameraPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // do nothing
    }
    @Override
    public void a(SHARE_MEDIA platform, int eCode,
            h entity) {
        activity.shareCount--;
        if (eCode == 200) {
            Toast.makeText(activity, activity.getString(R.string.tip_share_ok),
                    Toast.LENGTH_SHORT).show();
            if(activity.weixinCheck.isChecked()) {
                activity.shareService.a(activity, SHARE_MEDIA.WEIXIN_CIRCLE, activity.postListener);
                activity.needRefresh = true;
            }
        } else// 分享失败
        {
            String eMsg = "";
            if (eCode == -101) {
                eMsg = activity.getString(R.string.tip_share_error_auth);
            }

            Toast.makeText(activity,
                    activity.getString(R.string.tip_share_error, eMsg),
                    Toast.LENGTH_SHORT).show();
        }

        if (activity.shareCount == 0) {
            activity.resetCamera();
        }
    }
}

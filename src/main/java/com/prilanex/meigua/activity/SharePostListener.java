/*
 * Handles the answer for each share started from the publish screen. Every answer lowers the
 * activity's shareCount and shows a success or failure toast. The answer that brings the count to
 * zero resets the camera. A successful Weibo share with the WeChat box ticked starts the Moments
 * share, using the activity's own post listener.
 */
package com.prilanex.meigua.activity;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.prilanex.meigua.R;

class SharePostListener implements SocializeListeners.SnsPostListener {
    final CameraPublishActivity activity;
    SharePostListener(CameraPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // do nothing
    }
    @Override
    public void onComplete(SHARE_MEDIA platform, int eCode,
            SocializeEntity entity) {
        activity.shareCount--;
        if (eCode == 200) {
            Toast.makeText(activity, activity.getString(R.string.tip_share_ok),
                    Toast.LENGTH_SHORT).show();
            // Moments follows the Weibo share (both ticked); its own answer must not post it again.
            if(platform == SHARE_MEDIA.SINA && activity.weixinCheck.isChecked()) {
                activity.shareService.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, activity.postListener);
                activity.needRefresh = true;
            }
        } else// 分享失败
        {
            String eMsg = "";
            // Code -101 adds the authorisation message to the error toast; any other failure code
            // adds nothing.
            if (eCode == -101) {
                eMsg = activity.getString(R.string.tip_share_error_auth);
            }

            Toast.makeText(activity,
                    activity.getString(R.string.tip_share_error, eMsg),
                    Toast.LENGTH_SHORT).show();
        }

        // Zero means no share is outstanding. For example, with two shares the first answer leaves
        // 1, and only the second answer resets the camera.
        if (activity.shareCount == 0) {
            activity.resetCamera();
        }
    }
}

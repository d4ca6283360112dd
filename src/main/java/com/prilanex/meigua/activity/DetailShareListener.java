/*
 * Reports a share result with a toast: code 200 shows the success tip and any other code shows the
 * error tip, with the auth error text added for -101.
 */
package com.prilanex.meigua.activity;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.prilanex.meigua.R;

class DetailShareListener implements SocializeListeners.SnsPostListener {

    final DetailActivity activity;

    DetailShareListener(DetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing is shown when a share starts.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int eCode, com.umeng.socialize.bean.SocializeEntity entity) {
        String showText;
        if (eCode == 200) {
            showText = activity.getString(R.string.tip_share_ok);
        } else {
            // Codes other than 200 and -101 get no extra detail in the error tip.
            String errMsg = "";
            if (eCode == -101) {
                errMsg = activity.getString(R.string.tip_share_error_auth);
            }
            showText = activity.getString(R.string.tip_share_error, errMsg);
        }
        Toast.makeText(activity, showText, Toast.LENGTH_SHORT).show();
    }

}

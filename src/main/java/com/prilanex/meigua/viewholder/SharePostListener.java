/*
 * Reports a share result as a toast in the owner's context. Status 200 shows the success message.
 * Any other status shows the error message formatted with the status code, with the
 * tip_share_error_auth text appended when the status is -101. onStart does nothing.
 */
package com.prilanex.meigua.viewholder;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.prilanex.meigua.R;

/**
 * 分享完成监听
 */

    class SharePostListener implements SocializeListeners.SnsPostListener {

        final HomeViewHolder owner;

    SharePostListener(HomeViewHolder owner) {
        super();
        this.owner = owner;
    }

    public void onStart() {
    }

    public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {

        if (status == 200) {
        	//分享完成
        	Toast.makeText(owner.context, owner.context.getString(R.string.tip_share_ok), Toast.LENGTH_SHORT).show();
        } else {//分享出错
            // Stays empty unless the status is -101: for example, status 40000 shows only
            // tip_share_error formatted with 40000.
            String append = "";
            if(status == -101){
            	append = owner.context.getString(R.string.tip_share_error_auth);
            }
            Toast.makeText(owner.context, owner.context.getString(R.string.tip_share_error, status) + append, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Handles taps in the share popup opened by HomeViewHolder. It dismisses the owner's popup, then
 * shares to Sina Weibo directly or opens the WeChat friend or Moments post. The owner's
 * SharePostListener receives the outcome. It relies on the share contents HomeViewHolder set on
 * the main activity's share service before showing the popup.
 */
package com.prilanex.meigua.viewholder;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.AppCache;

/**
 * 分享窗口监听
 */
class ShareMenuListener implements View.OnClickListener {

    final HomeViewHolder owner;

    ShareMenuListener(HomeViewHolder owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View v) {
        // Dismissal comes first, so a tap on any other id in the popup just closes it.
        owner.sharePopup.dismiss();

        switch (v.getId()) {

            //新浪微博
            case R.id.ui_share_weibo:
                AppCache.mainActivity.getShareService().directShare(owner.context, SHARE_MEDIA.SINA, owner.shareListener);
                break;

            //微信好友
            case R.id.ui_share_weixin:
                AppCache.mainActivity.getShareService().postShare(owner.context, SHARE_MEDIA.WEIXIN, owner.shareListener);
                break;

            //微信朋友圈
            case R.id.ui_share_wxcircle:
                AppCache.mainActivity.getShareService().postShare(owner.context, SHARE_MEDIA.WEIXIN_CIRCLE, owner.shareListener);
                break;
        }
    }

}

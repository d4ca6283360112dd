/*
 * Serves both as the click listener for the share buttons and as the listener for the share
 * outcome. onClick picks a content type and a platform from the clicked view id, fills in the
 * title, text and target URL, and then posts through the Umeng social service with itself as the
 * callback. onComplete later reports the result as a toast.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * The share menu of ContentActivity: shares the page (its title and address) to the chosen
 * platform and tells the result.
 */
class ContentClickListener implements View.OnClickListener, SocializeListeners.SnsPostListener {

	final ContentActivity activity;

	ContentClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The popup closes on every click, even for an id that shares nothing.
		activity.sharePopup.dismiss();
		BaseShareContent content;
		SHARE_MEDIA platform;
		switch (v.getId()) {
		case R.id.ui_share_weibo:
			content = new SinaShareContent();
			platform = SHARE_MEDIA.SINA;
			break;
		case R.id.ui_share_weixin:
			content = new WeiXinShareContent();
			platform = SHARE_MEDIA.WEIXIN;
			break;
		case R.id.ui_share_wxcircle:
			content = new CircleShareContent();
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		default:
			// Any other view id returns here without sharing.
			return;
		}
		String title = activity.titleView.getText().toString();
		// The page address is taken from the notification's extend field.
		String url = activity.notificationInfo.getExtend();
		content.setTitle(title);
		// Only the Weibo text carries the URL after the title; for example, title "Hello" and url
		// "u" give "Hello u". The WeChat targets get the title alone.
		content.setShareContent(platform == SHARE_MEDIA.SINA ? title + " " + url : title);
		content.setTargetUrl(url);
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
		service.setShareMedia(content);
		// Passing this object makes onStart and onComplete receive the outcome.
		service.postShare(activity, platform, this);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		// Code 200 means success. Code -101 adds the authorisation hint to the error text; any
		// other code adds an empty string.
		String text = eCode == 200 ? activity.getString(R.string.tip_share_ok)
				: activity.getString(R.string.tip_share_error,
						eCode == -101 ? activity.getString(R.string.tip_share_error_auth) : "");
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}

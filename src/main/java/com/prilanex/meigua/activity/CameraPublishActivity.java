/*
 * Publishes the captured photo with a description and can then share it to WeChat Moments and Sina
 * Weibo. onCreate registers the WeChat and Moments handlers and the Sina SSO handler with the
 * share service, and initViews shows CameraInterface.capturedBitmap and binds both buttons to one
 * click listener. The server reply arrives in onResult, which builds share content from the
 * returned aid and counts chosen platforms in shareCount. When no platform is chosen, resetCamera
 * closes the camera screens and switches the main activity to the found tab; needRefresh makes
 * onResume do the same.
 */
package com.prilanex.meigua.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.camera.CameraInterface;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;

/**
 * 上传页面
 */
public class CameraPublishActivity extends BaseActivity {

	float ratio = -1;

	final UMSocialService shareService = com.umeng.socialize.controller.UMServiceFactory
    .getUMSocialService("com.umeng.share");

	ProgressDialog publishDialog;

	TextView descView;
	CheckBox sinaCheck;
	CheckBox weixinCheck;

	/**
	 * Number of platforms chosen for the current publish; reset to zero on each successful reply.
	 */
	int shareCount = 0;
	boolean needRefresh = false;

	@SuppressLint("SimpleDateFormat")
	private View.OnClickListener clickListener = new CameraPublishClickListener(this);
	
	SocializeListeners.SnsPostListener postListener = new SharePostListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frm_camera_publish);
		ActivityHelper.addToCameraStack(this);

		// 添加微信平台
		com.umeng.socialize.weixin.controller.UMWXHandler wx = new com.umeng.socialize.weixin.controller.UMWXHandler(this, LikesApp.WXAppID,
				LikesApp.WXAppSecret);
		wx.showCompressToast(false);
		wx.addToSocialSDK();

		com.umeng.socialize.weixin.controller.UMWXHandler weixinCircle = new com.umeng.socialize.weixin.controller.UMWXHandler(this, LikesApp.WXAppID,
				LikesApp.WXAppSecret);
		weixinCircle.setToCircle(true);
		weixinCircle.addToSocialSDK();

    // Sina sign-in goes through SSO, whose result comes back in onActivityResult.
    shareService.getConfig().setSsoHandler(new com.umeng.socialize.sso.SinaSsoHandler());

		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the sign-in result to the handler registered for this request code; without it
		// Sina authorization would not finish.
		com.umeng.socialize.sso.UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void initViews() {
		ImageView photoView = (ImageView) this.findViewById(R.id.item_photo);
		photoView.setImageBitmap(CameraInterface.capturedBitmap);

		descView = (TextView) this.findViewById(R.id.item_desc);

		sinaCheck = (CheckBox) this.findViewById(R.id.set_wb);
		weixinCheck = (CheckBox) this.findViewById(R.id.set_wx);

		bindClick(R.id.btn_back_do);
		bindClick(R.id.btn_publish);
	}

	private void bindClick(int id) {
		((Button) findViewById(id)).setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// needRefresh is cleared on each successful publish; if it is true when the screen
		// returns, the whole camera flow is closed.
		if (needRefresh) {
			resetCamera();
		}
	}

	public void resetCamera() {
		// Closes every activity added with addToCameraStack, this one included.
		ActivityHelper.finishCameraStack();
		
		// Presence is read before selectFoundTab, so the found page refreshes only if it existed
		// before the tab switch (a new one loads itself).
		boolean foundExisted = AppCache.foundFragment != null;
		
		AppCache.mainActivity.selectFoundTab();
		
		if (foundExisted)
		{
			AppCache.foundFragment.reload();
		}
	}

	@Override
	public void onResult(boolean result, String message) {
		// publishDialog must already be shown and assigned before the reply arrives, or this
		// throws.
		publishDialog.dismiss();

		// ok stays false for a failed request and for any code other than success or repeat, which
		// leads to the generic error toast below.
		boolean ok = false;
		if (result) {
			int ret = JSONHelper.getSuccessError(message);
			if (ret == JSONHelper.CODE_SUCCESS) {
				ok = true;

				Toast.makeText(this, R.string.tip_publish_ok, Toast.LENGTH_SHORT)
						.show();
				shareCount = 0;
				needRefresh = false;

				if (weixinCheck.isChecked()) {

					CircleShareContent circleMedia = new CircleShareContent();
					// Title and body use the same formatted string, filled with the trimmed nick
					// or an empty string when no nick is set.
					circleMedia.setTitle(getString(R.string.share_weixincircel_content,
							TextUtils.isEmpty(GlobalState.nick) ? ""
									: GlobalState.nick.trim()));
					circleMedia.setShareContent(getString(R.string.share_weixincircel_content,
							TextUtils.isEmpty(GlobalState.nick) ? ""
									: GlobalState.nick.trim()));
					circleMedia.setShareImage(new UMImage(this, CameraActivity.photoPath));

					// The share link points at the published item by the aid read from the server
					// reply.
					String aid = JSONHelper.getAid(message);
					String surl = ServerHelper.getShareUrl(aid);

					circleMedia.setTargetUrl(surl);
					shareService.setShareMedia(circleMedia);

					shareCount++;
					// When Sina is also checked, Moments is not posted here; only the Sina direct
					// share below is sent, though shareCount already counts both.
					if (!sinaCheck.isChecked()) {
						shareService.postShare(CameraPublishActivity.this,
								SHARE_MEDIA.WEIXIN_CIRCLE, postListener);
					}

				}

				if (sinaCheck.isChecked()) {
					shareCount++;
					SinaShareContent sinaShare = new SinaShareContent();
					String edit = descView.getText().toString().trim();
					// Example: description "hi" gives "hi," + share_sina_content + share URL; an
					// empty description drops the text and the comma.
					StringBuffer sb = new StringBuffer("");
					if (!TextUtils.isEmpty(edit)) {
						sb.append(edit).append(",");
					}
					String sinaContent = sb.append(getString(R.string.share_sina_content))
							.append(ServerHelper.getShareUrl(JSONHelper.getAid(message)))
							.toString();

					sinaShare.setShareContent(sinaContent);

					sinaShare.setShareMedia(new UMImage(this, CameraActivity.photoPath));
					shareService.setShareMedia(sinaShare);

					shareService.directShare(CameraPublishActivity.this, SHARE_MEDIA.SINA,
							postListener);
				}

				// Nothing to share, so the flow ends at once; with shares pending, the flow stays
				// open.
				if (shareCount == 0) {
					resetCamera();
				}

			} else if (ret == JSONHelper.CODE_ERROR_REPEAT) {
				// A repeated submission counts as handled, so only the repeat toast is shown.
				ok = true;
				Toast.makeText(this, R.string.tip_comment_repeat,
						Toast.LENGTH_SHORT).show();
			}
		}
		if (!ok) {
			Toast.makeText(this, R.string.tip_publish_error, Toast.LENGTH_SHORT)
					.show();
		}
	}
}

/*
 * Dispatches every click on the detail screen by view id: back, sending a comment or reply,
 * toggling the like, opening a liker's profile or the likers list, starting a chat, the share
 * popup, and the report-or-delete dialog. Most branches act on the shared GlobalState.activityItem
 * and GlobalState.userId. Before each request the activity is installed as the callback on the
 * ServerHelper singleton, so the server's answer is sent to the activity. The impeach dialog
 * listeners hold this listener and reach the activity through its activity field.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.FollowManager;
import com.prilanex.meigua.binding.LikeAvatarBinder;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.HomeLikeItem;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.AvatarMenuDialog;
import com.prilanex.meigua.ui.SharePopupWindow;

class DetailClickListener implements View.OnClickListener {

    /**
     * DetailImpeachConfirmListener reaches isOwnActivity and pendingOperation through this field.
     */
    final DetailActivity activity;

    DetailClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings({ "deprecation" })
	@Override
    public void onClick(View v) {
        Intent intent;
        Bundle extras;
        DetailImpeachConfirmListener confirmListener;
        DetailImpeachCancelListener cancelListener;
        AvatarMenuDialog impeachDialog;
        switch (v.getId()) {
            case R.id.btn_back_do:
                activity.finish();
                break;
            case R.id.btn_chat_send:

                String text = activity.commentInput.getText().toString().trim();
                // The trim above makes whitespace-only text count as empty, which shows the
                // empty-comment toast.
                if (text.length() > 0) {
                    // callback is one shared field of the ServerHelper singleton, so it is pointed
                    // at this activity right before the request.
                    ServerHelper.getInstance().callback = activity;
                    // replyMode and replyToUid are set when a comment is tapped and cleared by the
                    // input-click and scroll listeners.
                    if (activity.replyMode) { // Reply mode
                        ServerHelper.getInstance().replyComment(
                        					GlobalState.activityItem.getActivityId(), text, GlobalState.userId, activity.replyToUid);
                    } else {
                    	ServerHelper.getInstance().commentActivity(GlobalState.activityItem.getActivityId(), text,
                                																	   GlobalState.userId);
                    }
                } else {
                    Toast.makeText(activity, R.string.tip_comment_empty, Toast.LENGTH_SHORT).show();
                }
                break;

            // <LIKE LAY>
            case R.id.main_like:
                LikeAvatarBinder.toggleLikeAndRefresh(activity.likeButton, activity.likeCountText, GlobalState.activityItem, activity);
                break;
            // The five avatar slots map to positions 0 to 4 of the item's like list. Each opens
            // the center screen with that liker's head URL, nick and uid.
            case R.id.home_like_avatar01: // URL, NICK, ID
                LikeAvatarBinder.openCenter(activity, 
                	GlobalState.activityItem.getLikeList().get(0).getHead(),
                	GlobalState.activityItem.getLikeList().get(0).getNick(),
                	GlobalState.activityItem.getLikeList().get(0).getUid());
                break;
            case R.id.home_like_avatar02: // URL, NICK, ID
            	LikeAvatarBinder.openCenter(activity, 
                		GlobalState.activityItem.getLikeList().get(1).getHead(),
                		GlobalState.activityItem.getLikeList().get(1).getNick(),
                		GlobalState.activityItem.getLikeList().get(1).getUid());
                break;
            case R.id.home_like_avatar03: // URL, NICK, ID
            	LikeAvatarBinder.openCenter(activity, 
                		GlobalState.activityItem.getLikeList().get(2).getHead(),
                		GlobalState.activityItem.getLikeList().get(2).getNick(),
                		GlobalState.activityItem.getLikeList().get(2).getUid());
                break;
            case R.id.home_like_avatar04: // URL, NICK, ID
            	LikeAvatarBinder.openCenter(activity, 
                		GlobalState.activityItem.getLikeList().get(3).getHead(),
                		GlobalState.activityItem.getLikeList().get(3).getNick(),
                		GlobalState.activityItem.getLikeList().get(3).getUid());
                break;
            case R.id.home_like_avatar05: // URL, NICK, ID
            	LikeAvatarBinder.openCenter(activity, 
                		GlobalState.activityItem.getLikeList().get(4).getHead(),
                		GlobalState.activityItem.getLikeList().get(4).getNick(),
                		GlobalState.activityItem.getLikeList().get(4).getUid());
                break;
            // </LIKE LAY>
                
            case R.id.home_more:
            	// Opens FansActivity in like mode. The UID extra carries the activity id, not a
            	// user id, and TITLE carries the poster's nick.
            	intent = new Intent().setClass(activity,FansActivity.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            	extras = new Bundle();
            	extras.putString("TITLE", GlobalState.activityItem.getNick());
            	extras.putString("UID", GlobalState.activityItem.getActivityId());
            	extras.putInt("MODE", FansActivity.MODE_LIKE);
            	intent.putExtras(extras);
            	activity.startActivity(intent);
            	// The no-animation flag suppresses the default window animation, and this call
            	// supplies slide-in-from-right and out-to-left animations instead.
            	activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case R.id.home_secret:
                // Ignored until DetailRefreshTask sets loadFinished.
                if (activity.loadFinished) {
                    // The poster's head, nick and uid are written into the shared
                    // GlobalState.likeItem, which is created if absent. chatWith itself receives
                    // only the activity and the follow state.
                    if (GlobalState.likeItem == null) {
                        GlobalState.likeItem = new HomeLikeItem();
                    }
                    GlobalState.likeItem.setHead(GlobalState.activityItem.getAvatarUrl());
                    GlobalState.likeItem.setNick(GlobalState.activityItem.getNick());
                    GlobalState.likeItem.setUid(GlobalState.activityItem.getUid());
                    FollowManager.getInstance().chatWith(activity, GlobalState.activityItem.isFollowed());
                }
                break;
            case R.id.home_share:
                // Does nothing until the activity image view exists.
                if (activity.activityImage != null) {
                	// An image still loading holds no bitmap: its URL is shared instead.
                	Bitmap bitmap = activity.activityImage.getDrawable() instanceof BitmapDrawable
                			? ((BitmapDrawable) activity.activityImage.getDrawable()).getBitmap() : null;
                	UMImage image = bitmap != null ? new UMImage(activity, bitmap)
                			: new UMImage(activity, GlobalState.activityItem.getActivityUrl());
                	// Three contents, for Sina, WeChat and the WeChat circle, are built from the
                	// same image and description and each is handed to the activity's share
                	// service. The two WeChat ones also get a fixed target URL.
                	SinaShareContent mSinaContent = new SinaShareContent();
                    mSinaContent.setShareContent(GlobalState.activityItem.getDesc());       
                	mSinaContent.setShareMedia(image); 
                	activity.shareService.setShareMedia(mSinaContent);
                	
                	 WeiXinShareContent weixinContent = new WeiXinShareContent();
                     weixinContent.setTitle(GlobalState.activityItem.getDesc());
                     weixinContent.setTargetUrl("http://www.photoshare.example");
                     weixinContent.setShareImage(image);
                     activity.shareService.setShareMedia(weixinContent);
                 	
                     CircleShareContent circleMedia = new CircleShareContent();
                     circleMedia.setTitle(GlobalState.activityItem.getDesc());
                     circleMedia.setShareImage(image);
                     circleMedia.setTargetUrl("http://www.photoshare.example");
                     activity.shareService.setShareMedia(circleMedia);
                 	
                    // A new popup is built on every share click, and its buttons report to the
                    // activity's clickListener.
                    activity.shareDialog = new SharePopupWindow(activity, activity.clickListener);
                    
                    // The popup is anchored at the bottom center of the detail main layout.
                    activity.shareDialog.showAtLocation((View) activity.findViewById(R.id.detail_main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.btn_impeach:
            	String confirmString;
                // Comparing the viewer's id with the poster's uid picks the dialog text: the owner
                // gets delete and anyone else gets report. isOwnActivity records which one was
                // chosen for the confirm listener.
                if (GlobalState.userId.contentEquals(GlobalState.activityItem.getUid())) {
                	confirmString = activity.getResources().getString(R.string.delete);
                	activity.isOwnActivity = true;
                } else {
                	confirmString = activity.getResources().getString(R.string.impeach_aid);
                	activity.isOwnActivity = false;
                }
                impeachDialog = new AvatarMenuDialog(activity, R.style.CustomPopupDialog, R.layout.ui_impeach_guy, confirmString);
                // Both dialog listeners receive this listener and the dialog, so they can dismiss
                // it and reach the activity.
                confirmListener = new DetailImpeachConfirmListener(this, impeachDialog);
                cancelListener = new DetailImpeachCancelListener(this, impeachDialog);
                impeachDialog.setConfirmListener(confirmListener);
                impeachDialog.setCancelListener(cancelListener);
                impeachDialog.show();
                break;

            default:
                break;
        }
    }
}

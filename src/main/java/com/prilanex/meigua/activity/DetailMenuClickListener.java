/*
 * Handles the buttons in the detail screen's popups. It first dismisses the share popup and the
 * loading dialog if they exist. It then posts the prepared share to Sina, WeChat or the WeChat
 * circle, or runs the same delete-or-report step as the impeach confirm dialog.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;

class DetailMenuClickListener implements View.OnClickListener {

    final DetailActivity activity;

    DetailMenuClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both dismissals come before the switch, so any click here closes them, whichever button
        // was pressed.
        if (activity.shareDialog != null) {
            activity.shareDialog.dismiss();
        }
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        switch (v.getId()) {
            // <SHARING>
			case R.id.ui_share_weibo:
                // postShare sends the content set earlier in DetailClickListener's share branch
                // and reports the result to the activity's shareListener.
                activity.shareService.postShare(activity, SHARE_MEDIA.SINA, activity.shareListener);
                break;
            case R.id.ui_share_weixin:
                activity.shareService.postShare(activity, SHARE_MEDIA.WEIXIN, activity.shareListener);
                break;
            case R.id.ui_share_wxcircle:
                activity.shareService.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, activity.shareListener);
                break;
            // </SHARING>
            case R.id.ui_menu_d0:
                // isOwnActivity was set when the impeach button was pressed: the owner deletes and
                // others report.
                if (activity.isOwnActivity) {
                	// As in DetailImpeachConfirmListener, a delete goes out only when nothing is
                	// pending, and OP_DeleteAID marks it as pending.
                	if (activity.pendingOperation == ServerHelper.Operation.OP_None) {
                		activity.pendingOperation = ServerHelper.Operation.OP_DeleteAID;
                        ServerHelper.getInstance().callback = activity;
                        ServerHelper.getInstance().deleteActivity(GlobalState.userId, GlobalState.activityItem.getActivityId());
                    }
                } else {
                	ServerHelper.getInstance().reportActivity(GlobalState.userId, GlobalState.activityItem.getActivityId());
                	Toast.makeText(activity, activity.getString(R.string.tip_impeach), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
            	break;
        }
    }

}

/*
 * Confirm handler for the detail screen's report-or-delete dialog. It dismisses the dialog, then
 * deletes the post if the viewer owns it, or otherwise reports it and shows a toast.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.AvatarMenuDialog;

class DetailImpeachConfirmListener implements View.OnClickListener {

    final DetailClickListener clickListener;
    private final AvatarMenuDialog dialog;

    DetailImpeachConfirmListener(DetailClickListener clickHandler, AvatarMenuDialog dialog) {
        this.clickListener = clickHandler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (clickListener.activity.isOwnActivity) {
        	// A delete is sent only while pendingOperation is OP_None. Marking it OP_DeleteAID
        	// first means a repeated confirm sends nothing more.
        	if (clickListener.activity.pendingOperation == ServerHelper.Operation.OP_None) {
        		clickListener.activity.pendingOperation = ServerHelper.Operation.OP_DeleteAID;
                ServerHelper.getInstance().callback = clickListener.activity;
                ServerHelper.getInstance().deleteActivity(GlobalState.userId, GlobalState.activityItem.getActivityId());
            }
        } else {
        	// A report sets neither a callback nor a pending operation, and the toast appears at
        	// once rather than on a server reply.
        	ServerHelper.getInstance().reportActivity(GlobalState.userId, GlobalState.activityItem.getActivityId());
        	Toast.makeText(clickListener.activity, clickListener.activity.getString(R.string.tip_impeach), Toast.LENGTH_SHORT).show();
        }
    }
}

package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.AvatarMenuDialog;

class DetailImpeachConfirmListener implements View.OnClickListener {

    final DetailClickListener handler;
    private final AvatarMenuDialog dialog;

    DetailImpeachConfirmListener(DetailClickListener clickHandler, AvatarMenuDialog dialog) {
        this.handler = clickHandler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (handler.activity.isOwnActivity) {
        	if (handler.activity.pendingOperation == ServerHelper.Operation.OP_None) {
        		handler.activity.pendingOperation = ServerHelper.Operation.OP_DeleteAID;
                ServerHelper.getInstance().callback = handler.activity;
                ServerHelper.getInstance().deleteActivity(GlobalState.userId, GlobalState.activityItem.getActivityId());
            }
        } else {
        	ServerHelper.getInstance().reportActivity(GlobalState.userId, GlobalState.activityItem.getActivityId());
        	Toast.makeText(handler.activity, handler.activity.getString(R.string.tip_impeach), Toast.LENGTH_SHORT).show();
        }
    }
}

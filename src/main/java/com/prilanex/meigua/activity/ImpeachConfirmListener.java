/*
 * Confirm handler for the center screen's report dialog. It dismisses the dialog, reports a user
 * and shows the report toast.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.AvatarMenuDialog;

class ImpeachConfirmListener implements View.OnClickListener {

    final CenterActivity.CenterClickListener clickListener;
    private final AvatarMenuDialog dialog;

    ImpeachConfirmListener(CenterActivity.CenterClickListener clickHandler, AvatarMenuDialog dialog) {
        this.clickListener = clickHandler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The reported uid comes from the shared GlobalState.likeItem, not from the dialog, so
        // likeItem has to hold the user shown on the center screen.
        ServerHelper.getInstance().reportUser(GlobalState.userId, GlobalState.likeItem.getUid());
        Toast.makeText(clickListener.activity, clickListener.activity.getString(R.string.tip_impeach), Toast.LENGTH_SHORT).show();
    }
}

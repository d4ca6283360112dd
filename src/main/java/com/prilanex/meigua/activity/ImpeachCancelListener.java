/*
 * Cancel handler for the center screen's report dialog. It only dismisses the dialog and sends
 * nothing.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.ui.AvatarMenuDialog;

class ImpeachCancelListener implements View.OnClickListener {

    final CenterActivity.CenterClickListener clickListener;
    private final AvatarMenuDialog dialog;

    ImpeachCancelListener(CenterActivity.CenterClickListener clickHandler, AvatarMenuDialog dialog) {
        this.clickListener = clickHandler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Cancel handler for the detail screen's report-or-delete dialog. It only dismisses the dialog,
 * leaving isOwnActivity and pendingOperation as they were.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.ui.AvatarMenuDialog;

class DetailImpeachCancelListener implements View.OnClickListener {

    final DetailClickListener clickListener;
    private final AvatarMenuDialog dialog;

    DetailImpeachCancelListener(DetailClickListener clickHandler, AvatarMenuDialog dialog) {
        this.clickListener = clickHandler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.ui.AvatarMenuDialog;

class DetailImpeachCancelListener implements View.OnClickListener {

    final DetailClickListener handler;
    private final AvatarMenuDialog dialog;

    DetailImpeachCancelListener(DetailClickListener clickHandler, AvatarMenuDialog dialog) {
        this.handler = clickHandler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

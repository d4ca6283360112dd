/*
 * Click listener for ResetPwdActivity.
 */
package com.prilanex.meigua.activity;

import android.view.View;

/**
 * Back button of ResetPwdActivity: just finishes the screen.
 */
class FinishClickListener implements View.OnClickListener {
	final ResetPwdActivity activity;

	FinishClickListener(ResetPwdActivity resetPwdActivity) {
		this.activity = resetPwdActivity;
	}

	@Override
	public void onClick(View view) {
		// No result is set, so the caller sees the screen as cancelled.
		activity.finish();
	}
}

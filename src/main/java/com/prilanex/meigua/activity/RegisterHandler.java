/*
 * Handles messages for LoginRegisterActivity: a message whose what is 1 redraws btnVerify, and
 * other messages are ignored.
 */
package com.prilanex.meigua.activity;

import android.os.Handler;
import android.os.Message;

class RegisterHandler extends Handler {
	
	final LoginRegisterActivity activity;

	RegisterHandler(LoginRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.btnVerify.invalidate();
			break;
		}
	}

}

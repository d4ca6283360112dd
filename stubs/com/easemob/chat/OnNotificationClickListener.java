// Stand-in for the Easemob chat SDK 2.x: notification click hook of EMChatOptions (stored, never called).
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
    Intent onNotificationClick(EMMessage message);
}

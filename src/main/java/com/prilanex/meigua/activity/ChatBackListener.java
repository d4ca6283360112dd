/*
 * Finishes the held ChatActivity when its back control is clicked, closing the chat screen.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class ChatBackListener implements View.OnClickListener {

    final ChatActivity activity;

    ChatBackListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}

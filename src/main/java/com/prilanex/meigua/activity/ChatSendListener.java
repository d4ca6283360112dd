/*
 * Appends the typed text to the chat screen's list. A time-tag item goes first when the list is
 * empty or when the activity's isTimeGap says the last item is far enough back.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.data.pojo.MsgItem;

import java.util.Date;

class ChatSendListener implements View.OnClickListener {

    final ChatActivity activity;

    ChatSendListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Empty input does nothing; the text is read again further down rather than kept.
        if (activity.msgInput.getText().toString().length() > 0) {

            int count = activity.chatAdapter.getCount();
            MsgItem mi;

            // Insert time tag
            if (count == 0) {

                mi = new MsgItem();
                mi.setType(0);
                mi.setTime(new Date());
                activity.chatAdapter.addItem(mi);

            } else {

                // The last item may be a time tag or a message; only its time is compared.
                mi = activity.chatAdapter.getItem(count - 1);
                if (activity.isTimeGap(new Date(), mi.getTime())) {
                    mi = new MsgItem();
                    mi.setType(0);
                    mi.setTime(new Date());
                    activity.chatAdapter.addItem(mi);
                }
            }

            // Insert message
            mi = new MsgItem();
            mi.setType(2);
            mi.setTime(new Date());
            mi.setStatus(1);
            mi.setMsg(activity.msgInput.getText().toString());

            // count was taken before any time tag was added, so the type follows the list size at
            // the click: an empty or even-sized list gives type 1, an odd one type 2.
            if (count % 2 == 0) {
                mi.setType(1);
            }

            activity.chatAdapter.addItem(mi);
            // The input is cleared only after the item is added, so a second click with nothing
            // typed adds nothing.
            activity.msgInput.setText("");
        }
    }

}

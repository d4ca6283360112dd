/*
 * Turns a tap on a comment into reply mode. The input hint becomes the reply string followed by
 * that commenter's nick, and the commenter's uid is kept for the send.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.AdapterView;

import com.prilanex.meigua.R;

class CommentItemClickListener implements AdapterView.OnItemClickListener {

    final DetailActivity activity;

    CommentItemClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String hint = activity.getResources().getString(R.string.reply);
        hint += activity.commentAdapter.getItem(position).getNick();
        activity.commentInput.setHint(hint);
        // DetailClickListener checks replyMode and replyToUid on send, calling replyComment
        // instead of commentActivity.
        activity.replyMode = true;
        activity.replyToUid = activity.commentAdapter.getItem(position).getUid();
    }
}

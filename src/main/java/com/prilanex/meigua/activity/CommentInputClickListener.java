/*
 * Handles clicks on the detail screen's comment input by hiding the soft keyboard and, if a reply
 * was under way, leaving reply mode.
 */
package com.prilanex.meigua.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.prilanex.meigua.R;

class CommentInputClickListener implements View.OnClickListener {

    final DetailActivity activity;

    CommentInputClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                                                    Context.INPUT_METHOD_SERVICE
                                                );
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // Restoring the comment_tip hint and clearing replyMode makes the next send in
        // DetailClickListener post a new comment instead of a reply.
        if (activity.replyMode) {
            activity.commentInput.setHint(activity.getResources().getString(
                                                  R.string.comment_tip
                                              ));
            activity.replyMode = false;
        }
    }

}

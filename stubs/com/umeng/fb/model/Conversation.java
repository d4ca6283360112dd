// Stand-in for the Umeng feedback SDK: the feedback conversation, kept in this process. sync() posts to the
// main looper onSendUserReply(replies added since the last sync) and onReceiveDevReply(empty list): no
// developer ever answers.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;
import com.umeng.fb.SyncListener;
import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<Reply>();
    private int synced;

    /** The live list, oldest first. */
    public List<Reply> getReplyList() {
        return replies;
    }

    public synchronized void addUserReply(String content) {
        replies.add(new Reply(content, Reply.TYPE_USER_REPLY));
    }

    public void sync(final SyncListener listener) {
        final List<Reply> sent;
        synchronized (this) {
            sent = new ArrayList<Reply>(replies.subList(synced, replies.size()));
            synced = replies.size();
        }
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(sent);
                listener.onReceiveDevReply(new ArrayList<Reply>());
            }
        });
    }
}

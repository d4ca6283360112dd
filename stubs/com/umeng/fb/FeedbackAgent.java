// Stand-in for the Umeng feedback SDK: FeedbackAgent; its default conversation is one per process.
package com.umeng.fb;

import android.content.Context;
import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private static final Conversation DEFAULT = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return DEFAULT;
    }

    public void sync() {
        // With a null listener this only marks the pending user replies as synced, unlike the SDK,
        // which sends them to the feedback server.
        DEFAULT.sync(null);
    }
}

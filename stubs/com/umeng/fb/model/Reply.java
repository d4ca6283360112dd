// Stand-in for the Umeng feedback SDK: one reply of a feedback conversation.
package com.umeng.fb.model;

public class Reply {
    public static final String TYPE_DEV_REPLY = "dev_reply";
    public static final String TYPE_USER_REPLY = "user_reply";
    public String content;
    public String type;
    public long created_at;

    public Reply(String content, String type) {
        this.content = content;
        this.type = type;
        this.created_at = System.currentTimeMillis();
    }
}

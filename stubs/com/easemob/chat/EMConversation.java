// Stand-in for the Easemob chat SDK 2.x: one user's conversation with another user or a group, in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages and the unread count live only in this object and are lost when the process ends,
 * unlike the Easemob SDK, which keeps conversations in a local database.
 */
public class EMConversation {
    private final String username;
    private final boolean group;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    public EMConversation(String username, boolean group) {
        this.username = username;
        this.group = group;
    }

    public String getUserName() { return username; }

    public boolean isGroup() { return group; }

    /** The live message list, oldest first. */
    public List<EMMessage> getAllMessages() { return messages; }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMMessage m : messages) if (m.msgId.equals(msgId)) return m;
        return null;
    }

    public synchronized EMMessage getMessage(int position) { return messages.get(position); }

    public synchronized int getMsgCount() { return messages.size(); }

    public synchronized int getUnreadMsgCount() { return unreadMsgCount; }

    public synchronized void resetUnreadMsgCount() {
        unreadMsgCount = 0;
        for (EMMessage m : messages) m.unread = false;
    }

    public synchronized void addMessage(EMMessage m) {
        messages.add(m);
        if (m.direct == EMMessage.Direct.RECEIVE && m.unread) unreadMsgCount++;
    }

    public synchronized void removeMessage(String msgId) {
        EMMessage m = getMessage(msgId);
        if (m == null) return;
        messages.remove(m);
        if (m.unread && unreadMsgCount > 0) unreadMsgCount--;
    }

    /** Everything is in memory already, so there is never an older page to load. */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<EMMessage>();
    }

    public synchronized void clear() {
        messages.clear();
        unreadMsgCount = 0;
    }
}

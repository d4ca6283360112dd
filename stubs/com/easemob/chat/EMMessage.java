// Stand-in for the Easemob chat SDK 2.x: EMMessage. Each party holds its own copy (same msgId) in its own
// conversation. Parcelable by reference: the parcel carries the owning user and the msgId, and reading it
// back returns the stored copy (so getParcelableExtra("message") yields the message itself).
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;
import com.easemob.exceptions.EaseMobException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage implements Parcelable {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private static final AtomicLong IDS = new AtomicLong();

    final Type type;
    public Direct direct;
    public Status status = Status.CREATE;
    public boolean isAcked;
    public boolean isDelivered;
    boolean unread;
    ChatType chatType = ChatType.Chat;
    String from, to, msgId;
    long msgTime;
    MessageBody body;
    final Map<String, Object> attributes = new HashMap<String, Object>();
    /** The user whose store holds this copy ("" before anyone logged in). */
    String owner;

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgTime = System.currentTimeMillis();
        this.msgId = "msg" + msgTime + "-" + IDS.incrementAndGet();
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        m.from = EMChatManager.getInstance().getCurrentUser();
        return m;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.to = EMChatManager.getInstance().getCurrentUser();
        m.unread = true;
        return m;
    }

    EMMessage copyFor(String newOwner, Direct d) {
        EMMessage c = new EMMessage(type, d);
        c.msgId = msgId;
        c.msgTime = msgTime;
        c.chatType = chatType;
        c.from = from;
        c.to = to;
        c.body = body;
        c.attributes.putAll(attributes);
        c.owner = newOwner;
        return c;
    }

    public void addBody(MessageBody body) { this.body = body; }
    public MessageBody getBody() { return body; }
    public Type getType() { return type; }
    public ChatType getChatType() { return chatType; }
    public void setChatType(ChatType chatType) { this.chatType = chatType; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public void setReceipt(String to) { this.to = to; }
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public long getMsgTime() { return msgTime; }
    public void setMsgTime(long msgTime) { this.msgTime = msgTime; }
    public boolean isUnread() { return unread; }
    public void setUnread(boolean unread) { this.unread = unread; }

    /** The other party of this copy: the group id for group chats, else the sender (received) or recipient (sent). */
    public String getUserName() {
        if (chatType == ChatType.GroupChat || direct == Direct.SEND) return to;
        return from;
    }

    public void setAttribute(String name, String value) { attributes.put(name, value); }
    public void setAttribute(String name, int value) { attributes.put(name, value); }
    public void setAttribute(String name, boolean value) { attributes.put(name, value); }

    private Object attribute(String name) throws EaseMobException {
        Object v = attributes.get(name);
        if (v == null) throw new EaseMobException("attribute " + name + " not found");
        return v;
    }

    public String getStringAttribute(String name) throws EaseMobException {
        return String.valueOf(attribute(name));
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object v = attributes.get(name);
        return v == null ? defaultValue : String.valueOf(v);
    }

    public int getIntAttribute(String name) throws EaseMobException {
        Object v = attribute(name);
        try {
            return v instanceof Integer ? (Integer) v : Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            throw new EaseMobException("attribute " + name + " is not an int");
        }
    }

    public int getIntAttribute(String name, int defaultValue) {
        try {
            return getIntAttribute(name);
        } catch (EaseMobException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanAttribute(String name) throws EaseMobException {
        Object v = attribute(name);
        return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object v = attributes.get(name);
        return v == null ? defaultValue : v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", id:" + msgId + ", body:" + body + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the owner, msgId and type are written, unlike the SDK's parcel of the whole message; if
     * the stored copy is not found when the parcel is read back, CREATOR returns a new received
     * message with no body, sender or attributes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(owner);
        dest.writeString(msgId);
        dest.writeString(type.name());
    }

    public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            String owner = in.readString(), id = in.readString(), type = in.readString();
            EMMessage m = EMChatManager.getInstance().lookup(owner, id);
            if (m == null) {
                m = new EMMessage(Type.valueOf(type), Direct.RECEIVE);
                m.msgId = id;
                m.owner = owner;
            }
            return m;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}

// Stand-in for the Easemob chat SDK 2.x: EMChatManager. Keeps every user's conversations in this process
// (static state shared by all users). login/logout accept any non-empty user and answer at once on the
// calling thread. sendMessage(m) from the logged-in user A to B (or to a group's members) stores A's copy in
// A's conversation "B" and a received, unread copy in B's conversation "A" (CMD messages are not stored).
// When the receiver is the logged-in user and EMChat.setAppInited() has been called, the stand-in sends, on the
// main looper, an ordered broadcast getNewMessageBroadcastAction() (or getCmdMessageBroadcastAction() for CMD)
// with extras "msgid", "from", "type" (Type ordinal) and "message" (the EMMessage), then calls the
// EMEventListeners. Deliveries for a user not logged in wait until that user is logged in and the app inited.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();
    private final Map<String, Hashtable<String, EMConversation>> stores = new HashMap<String, Hashtable<String, EMConversation>>();
    private final Map<String, EMMessage> registry = new HashMap<String, EMMessage>();
    private final Map<String, List<EMMessage>> pending = new HashMap<String, List<EMMessage>>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
    private final EMChatOptions options = new EMChatOptions();
    private volatile String currentUser;
    private final Map<String, String> nicks = new HashMap<String, String>();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    /**
     * The password is ignored and the callback runs at once on the calling thread in this stub,
     * whereas the SDK checks the credentials with its server and calls back later from a
     * background thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            if (callback != null) callback.onError(EMError.GENERAL_ERROR, "empty username");
            return;
        }
        currentUser = username;
        if (callback != null) callback.onSuccess();
        for (EMConnectionListener l : connectionListeners) l.onConnected();
        flushPending();
    }

    public void logout() {
        currentUser = null;
        EMChat.getInstance().appInited = false;
    }

    public void logout(EMCallBack callback) {
        logout();
        if (callback != null) callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Connected here just means logged in, and simulateDisconnect leaves currentUser set, so this
     * stays true after a simulated drop, unlike the SDK, whose link state can change while the
     * user stays logged in.
     */
    public boolean isConnected() {
        return currentUser != null;
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) return false;
        nicks.put(currentUser, nick);
        return true;
    }

    public void addConnectionListener(EMConnectionListener l) {
        if (l != null && !connectionListeners.contains(l)) connectionListeners.add(l);
    }

    public void removeConnectionListener(EMConnectionListener l) {
        connectionListeners.remove(l);
    }

    /** Stand-in only: tells every connection listener, on the calling thread, that the link dropped with this code. */
    public void simulateDisconnect(int error) {
        for (EMConnectionListener l : connectionListeners) l.onDisconnected(error);
    }

    public void registerEventListener(EMEventListener l) {
        if (l != null && !eventListeners.contains(l)) eventListeners.add(l);
    }

    public void unregisterEventListener(EMEventListener l) {
        eventListeners.remove(l);
    }

    public void activityResumed() {
    }

    /**
     * Empty in this stub because every conversation already lives in memory; the SDK loads them
     * from its local database at this call.
     */
    public void loadAllConversations() {
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg";
    }

    /**
     * No broadcast with this action is ever sent in this stub: ackMessageRead only flags the
     * sender's copy as acked, with none of the SDK's ack broadcasts.
     */
    public String getAckMessageBroadcastAction() {
        return "easemob.ackmsg";
    }

    public String getCmdMessageBroadcastAction() {
        return "easemob.cmdmsg";
    }

    private Hashtable<String, EMConversation> store(String owner) {
        String key = owner == null ? "" : owner;
        Hashtable<String, EMConversation> t = stores.get(key);
        if (t == null) stores.put(key, t = new Hashtable<String, EMConversation>());
        return t;
    }

    private EMConversation conversation(String owner, String peer, boolean group) {
        Hashtable<String, EMConversation> t = store(owner);
        EMConversation c = t.get(peer);
        if (c == null) t.put(peer, c = new EMConversation(peer, group));
        return c;
    }

    private void put(String owner, EMMessage m) {
        m.owner = owner == null ? "" : owner;
        registry.put(m.owner + "\n" + m.msgId, m);
        if (m.type == EMMessage.Type.CMD) return;
        String peer = m.getUserName();
        if (peer != null) conversation(owner, peer, m.chatType == EMMessage.ChatType.GroupChat).addMessage(m);
    }

    synchronized EMMessage lookup(String owner, String msgId) {
        return registry.get((owner == null ? "" : owner) + "\n" + msgId);
    }

    /** Conversations of the logged-in user, keyed by the other user's name or the group id (the live table). */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return store(currentUser);
    }

    /** The logged-in user's conversation with username, made empty if there was none. */
    public synchronized EMConversation getConversation(String username) {
        return conversation(currentUser, username, EMGroupManager.getInstance().getGroup(username) != null);
    }

    public synchronized EMMessage getMessage(String msgId) {
        return lookup(currentUser, msgId);
    }

    public synchronized int getUnreadMsgsCount() {
        int n = 0;
        for (EMConversation c : store(currentUser).values()) n += c.getUnreadMsgCount();
        return n;
    }

    /** Stores m in the logged-in user's conversation with m.getUserName(), without sending it. */
    public synchronized void saveMessage(EMMessage m) {
        put(currentUser, m);
    }

    public synchronized boolean deleteConversation(String username) {
        return store(currentUser).remove(username) != null;
    }

    /**
     * isGroup and deleteMessages are ignored: the stub only drops the conversation from the table,
     * while the SDK also deletes the stored messages when deleteMessages is true.
     */
    public boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        return deleteConversation(username);
    }

    public synchronized boolean clearConversation(String username) {
        EMConversation c = store(currentUser).get(username);
        if (c != null) c.clear();
        return c != null;
    }

    /** Marks the sender's copy of msgId (sent to the logged-in user by username) as acked, and this copy read. */
    public synchronized void ackMessageRead(String username, String msgId) throws EaseMobException {
        EMMessage theirs = lookup(username, msgId), mine = lookup(currentUser, msgId);
        if (theirs != null) theirs.isAcked = true;
        if (mine != null) mine.unread = false;
    }

    public void sendMessage(EMMessage message) throws EaseMobException {
        String error = deliver(message);
        if (error != null) throw new EaseMobException(error);
    }

    /** Sends at once on the calling thread; then callback.onSuccess() or onError(EMError.GENERAL_ERROR, why). */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        String error = deliver(message);
        if (callback == null) return;
        if (error == null) {
            callback.onProgress(100, null);
            callback.onSuccess();
        } else {
            callback.onError(EMError.GENERAL_ERROR, error);
        }
    }

    private String deliver(EMMessage m) {
        String me = currentUser;
        synchronized (this) {
            m.status = EMMessage.Status.FAIL;
            if (me == null) return "not logged in";
            if (m.to == null) return "no recipient";
            m.from = me;
            m.direct = EMMessage.Direct.SEND;
            m.msgTime = System.currentTimeMillis();
            List<String> to;
            if (m.chatType == EMMessage.ChatType.GroupChat) {
                to = EMGroupManager.membersOf(m.to);
                if (to == null) return "no group " + m.to;
                if (!to.contains(me)) return "not a member of group " + m.to;
            } else {
                to = Collections.singletonList(m.to);
            }
            if (m.owner == null || registry.get(m.owner + "\n" + m.msgId) != m) put(me, m);
            for (String r : to) {
                if (r.equals(me)) continue;
                if (EMContactManager.getInstance().isBlocked(r, me)) {
                    if (m.chatType == EMMessage.ChatType.Chat) return "blocked by " + r;
                    continue;
                }
                EMMessage copy = m.copyFor(r, EMMessage.Direct.RECEIVE);
                copy.unread = true;
                copy.status = EMMessage.Status.SUCCESS;
                put(r, copy);
                List<EMMessage> q = pending.get(r);
                if (q == null) pending.put(r, q = new ArrayList<EMMessage>());
                q.add(copy);
            }
            m.status = EMMessage.Status.SUCCESS;
            m.isDelivered = true;
        }
        flushPending();
        return null;
    }

    /** Announces the logged-in user's waiting deliveries once the app has called EMChat.setAppInited(). */
    void flushPending() {
        final List<EMMessage> list;
        synchronized (this) {
            String me = currentUser;
            if (me == null || !EMChat.getInstance().appInited) return;
            list = pending.remove(me);
        }
        if (list == null) return;
        final Context ctx = EMChat.getInstance().getAppContext();
        final Handler main = new Handler(Looper.getMainLooper());
        // One message per main-looper turn: the next broadcast is posted after this one's receivers
        // were queued (Robolectric mixes up two ordered broadcasts queued for one receiver).
        main.post(new Runnable() {
            int next;

            @Override
            public void run() {
                {
                    EMMessage m = list.get(next++);
                    boolean cmd = m.type == EMMessage.Type.CMD;
                    if (ctx != null) {
                        Intent i = new Intent(cmd ? getCmdMessageBroadcastAction() : getNewMessageBroadcastAction());
                        i.setPackage(ctx.getPackageName());
                        i.putExtra("msgid", m.msgId);
                        i.putExtra("from", m.from);
                        i.putExtra("type", m.type.ordinal());
                        i.putExtra("message", m);
                        ctx.sendOrderedBroadcast(i, null);
                    }
                    EMNotifierEvent e = new EMNotifierEvent(
                            cmd ? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage, m);
                    for (EMEventListener l : eventListeners) l.onEvent(e);
                }
                if (next < list.size()) main.post(this);
            }
        });
    }
}

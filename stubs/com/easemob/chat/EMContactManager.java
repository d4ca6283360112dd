// Stand-in for the Easemob chat SDK 2.x: contacts and blacklists per user, kept in this process. addContact
// makes both users contacts at once (invitations are always accepted). A user on B's blacklist cannot send
// to B: EMChatManager.sendMessage fails for that pair.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
    private static final EMContactManager INSTANCE = new EMContactManager();
    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
    private EMContactListener contactListener;

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    public void setContactListener(EMContactListener l) {
        contactListener = l;
    }

    public void removeContactListener() {
        contactListener = null;
    }

    private static Set<String> of(Map<String, Set<String>> map, String user) {
        Set<String> s = map.get(user);
        if (s == null) map.put(user, s = new LinkedHashSet<String>());
        return s;
    }

    private static String me() throws EaseMobException {
        String me = EMChatManager.getInstance().getCurrentUser();
        if (me == null) throw new EaseMobException("not logged in");
        return me;
    }

    public synchronized List<String> getContactUserNames() throws EaseMobException {
        return new ArrayList<String>(of(contacts, me()));
    }

    /**
     * The reason is dropped and the listener from setContactListener is never told, where the SDK
     * sends an invitation that the other user must answer.
     */
    public synchronized void addContact(String username, String reason) throws EaseMobException {
        String me = me();
        if (username == null || username.equals(me)) throw new EaseMobException("cannot add " + username);
        of(contacts, me).add(username);
        of(contacts, username).add(me);
    }

    public synchronized void deleteContact(String username) throws EaseMobException {
        String me = me();
        of(contacts, me).remove(username);
        of(contacts, username).remove(me);
    }

    /** @param both kept for the API; the stand-in blocks the user's messages to the logged-in user either way */
    public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
        if (username == null) throw new EaseMobException("no user");
        of(blacklists, me()).add(username);
    }

    public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
        of(blacklists, me()).remove(username);
    }

    /**
     * Holds the same list as getBlackListUsernamesFromServer here, since this stub keeps no
     * separate server copy.
     */
    public synchronized List<String> getBlackListUsernames() {
        String me = EMChatManager.getInstance().getCurrentUser();
        return me == null ? new ArrayList<String>() : new ArrayList<String>(of(blacklists, me));
    }

    public synchronized List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        return new ArrayList<String>(of(blacklists, me()));
    }

    /** Replaces the logged-in user's blacklist with the given list. */
    public synchronized void saveBlackList(List<String> blackList) {
        String me = EMChatManager.getInstance().getCurrentUser();
        if (me == null || blackList == null) return;
        Set<String> s = of(blacklists, me);
        s.clear();
        s.addAll(blackList);
    }

    synchronized boolean isBlocked(String owner, String sender) {
        Set<String> s = blacklists.get(owner);
        return s != null && s.contains(sender);
    }
}

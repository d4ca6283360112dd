// Stand-in for the Easemob chat SDK 2.x: groups kept in this process (shared by all users); getAllGroups()
// lists those the logged-in user belongs to. Group messages go through EMChatManager.sendMessage.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private final List<GroupChangeListener> listeners = new CopyOnWriteArrayList<GroupChangeListener>();
    private long nextId = 1400000000000L;

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public void addGroupChangeListener(GroupChangeListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeGroupChangeListener(GroupChangeListener l) {
        listeners.remove(l);
    }

    /**
     * Empty in this stub because groups already live in memory; the SDK loads them from its local
     * database here.
     */
    public void loadAllGroups() {
    }

    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        me();
        return getAllGroups();
    }

    public synchronized List<EMGroup> getAllGroups() {
        List<EMGroup> out = new ArrayList<EMGroup>();
        String me = EMChatManager.getInstance().getCurrentUser();
        for (EMGroup g : groups.values()) if (g.getMembers().contains(me)) out.add(g);
        return out;
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    /**
     * allowInvite is ignored: addUsersToGroup checks neither membership nor ownership in this
     * stub, unlike the SDK, where the server enforces who may invite.
     */
    public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite)
            throws EaseMobException {
        return create(groupName, desc, members, false);
    }

    /**
     * needApprovalRequired is ignored, so joinGroup always adds the user at once, with no approval
     * step as in the SDK.
     */
    public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired)
            throws EaseMobException {
        return create(groupName, desc, members, true);
    }

    private synchronized EMGroup create(String name, String desc, String[] members, boolean isPublic)
            throws EaseMobException {
        String me = me();
        EMGroup g = new EMGroup(String.valueOf(nextId++), name, desc, me, isPublic);
        g.members.add(me);
        if (members != null) {
            for (String m : members) if (m != null && !g.members.contains(m)) g.members.add(m);
        }
        groups.put(g.getGroupId(), g);
        return g;
    }

    public void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
        EMGroup g = require(groupId);
        synchronized (g) {
            for (String m : newMembers) if (!g.members.contains(m)) g.members.add(m);
        }
    }

    public void joinGroup(String groupId) throws EaseMobException {
        addUsersToGroup(groupId, new String[] { me() });
    }

    public void exitFromGroup(String groupId) throws EaseMobException {
        EMGroup g = require(groupId);
        synchronized (g) {
            g.members.remove(me());
        }
    }

    private EMGroup require(String groupId) throws EaseMobException {
        EMGroup g = getGroup(groupId);
        if (g == null) throw new EaseMobException("no group " + groupId);
        return g;
    }

    private static String me() throws EaseMobException {
        String me = EMChatManager.getInstance().getCurrentUser();
        if (me == null) throw new EaseMobException("not logged in");
        return me;
    }

    static List<String> membersOf(String groupId) {
        EMGroup g = INSTANCE.getGroup(groupId);
        return g == null ? null : g.getMembers();
    }

    /** Stand-in only: hands every registered listener an invitation to groupId (as another user would). */
    public void simulateInvitation(String groupId, String inviter, String reason) {
        EMGroup g = getGroup(groupId);
        for (GroupChangeListener l : listeners) {
            l.onInvitationReceived(groupId, g == null ? groupId : g.getGroupName(), inviter, reason);
        }
    }
}

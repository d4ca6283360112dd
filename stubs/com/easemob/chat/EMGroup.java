// Stand-in for the Easemob chat SDK 2.x: a group held by EMGroupManager.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId, groupName, description, owner;
    private final boolean isPublic;
    final List<String> members = new ArrayList<String>();

    EMGroup(String groupId, String groupName, String description, String owner, boolean isPublic) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.isPublic = isPublic;
    }

    public String getGroupId() { return groupId; }
    public String getGroupName() { return groupName; }
    public String getDescription() { return description; }
    public String getOwner() { return owner; }
    public boolean isPublic() { return isPublic; }
    public synchronized List<String> getMembers() { return new ArrayList<String>(members); }
    public synchronized int getAffiliationsCount() { return members.size(); }
}

// Stand-in for the Easemob chat SDK 2.x: contact change listener (MainActivity.ContactListener). The
// stand-in has no other party to invite or accept, so it never calls it.
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {
    void onContactAdded(List<String> usernameList);

    void onContactDeleted(List<String> usernameList);

    void onContactInvited(String username, String reason);

    void onContactAgreed(String username);

    void onContactRefused(String username);
}

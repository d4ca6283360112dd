/*
 * Orders (last message time, conversation) pairs from newest to oldest for
 * ConversationListFragment's sort.
 */
package com.prilanex.meigua.activity;

import android.util.Pair;

import com.easemob.chat.EMConversation;

import java.util.Comparator;

class ConversationTimeComparator implements Comparator<Object> {
    final ConversationListFragment fragment;

	ConversationTimeComparator(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Elements that are not such pairs fail the cast, which sortByTime's caller catches and logs.
     */
    public int compare(Object o1, Object o2) {
        return compareTime((Pair<Long, EMConversation>) o1,
                (Pair<Long, EMConversation>) o2);
    }

    public int compareTime(Pair<Long, EMConversation> o1,
                           Pair<Long, EMConversation> o2) {
        // Two null times compare as equal through the == check.
        if (o1.first == o2.first || (o1.first != null && o1.first.equals(o2.first))) {
            return 0;
        } else if (o2.first > o1.first) {
            return 1;
        } else {
            return -1;
        }
    }
}

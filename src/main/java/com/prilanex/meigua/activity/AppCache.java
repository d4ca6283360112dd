/*
 * Holds process-wide static state shared by the main screen's tabs: the home and found item lists,
 * the notification lists, and one fragment per tab, each created on first use. createFragment maps
 * a tab index to its fragment and refreshes the self and message fragments when they already
 * exist. clearCaches drops every fragment and empties every list, and removeActivity deletes one
 * activity by id from the home and found lists and passes the id on to the self fragment.
 */
package com.prilanex.meigua.activity;

import android.support.v4.app.Fragment;

import com.prilanex.meigua.data.pojo.FoundItem;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.data.pojo.MsgNotifyItem;

import java.util.ArrayList;
import java.util.LinkedList;

public class AppCache {
	public static MainActivity mainActivity = null;
	public static ArrayList<HomeItem> homeItems = new ArrayList<HomeItem>();
	public static ArrayList<FoundItem> foundItems = new ArrayList<FoundItem>();
	public static LinkedList<MsgNotifyItem> notifyItems = new LinkedList<MsgNotifyItem>();
	public static LinkedList<MsgNotifyItem> notifyHistory = new LinkedList<MsgNotifyItem>();	
	public static FoundFragment foundFragment = null;
	public static HomeFragment homeFragment = null;
	public static SelfFragment selfFragment = null;
	public static MessageFragment messageFragment = null;
	
	// Returns the cached fragment for a tab index, creating it on first use
	public static Fragment createFragment(int index)
	{
		// Only indexes 1, 2, 4 and 5 have fragments; any other index, such as 3, returns null.
		Fragment fr = null;
		switch(index)
		{
		case 1:
		    if (homeFragment == null)
		    	homeFragment = new HomeFragment();
		    fr = homeFragment;
		    break;
		case 2:
			if (foundFragment == null)
				foundFragment = new FoundFragment();
			fr = foundFragment;
			break;
		case 5:
			if (selfFragment == null)
				selfFragment = new SelfFragment();
			else
				selfFragment.refresh();
			fr = selfFragment;
			break;
		case 4:
			// An existing message fragment reloads its conversations each time its tab is chosen.
			if (messageFragment == null)
				messageFragment = new MessageFragment();
			else
				messageFragment.refresh();
			// markRead runs on every selection, whether the fragment was just created or reused.
			messageFragment.markRead();
			fr = messageFragment;
			break;
		}
		return fr;
	}
	
	/**
	 * Nulling the fragments makes the next createFragment build new ones, while the lists are
	 * cleared in place rather than replaced, so references to them keep pointing at the same
	 * objects.
	 */
	public static void clearCaches()
	{
		foundFragment = null;
		homeFragment = null;
		selfFragment = null;
		messageFragment = null;
		
		homeItems.clear();
		foundItems.clear();
		notifyItems.clear();
		notifyHistory.clear();
	}
	
	public static void removeActivity(String activityId)
	{
		if (homeFragment != null)
		{
			if (homeItems.size() > 0)
			{
				for(HomeItem i : homeItems)
				{
					// Only the first match is removed, and breaking right after the remove keeps
					// the for-each iterator from advancing over the changed list.
					if (i.getActivityId().contentEquals(activityId))
					{
						homeItems.remove(i);
						homeFragment.refreshAdapter();
						break;
					}
				}
			}
		}
		if (foundFragment != null)
		{
			if (foundItems.size() > 0)
			{
				for(FoundItem i : foundItems)
				{
					if (i.getActivityId().contentEquals(activityId))
					{
						foundItems.remove(i);
						foundFragment.refreshList();
						break;
					}
				}
			}
		}
		if (selfFragment != null)
		{
			selfFragment.removeActivity(activityId);
		}
	}
}

/*
 * When its text is tapped, this span opens the user page for the stored nick and uid through
 * LikeAvatarBinder.openCenter, using the tapped widget's context.
 */
package com.prilanex.meigua.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import com.prilanex.meigua.binding.LikeAvatarBinder;

/**
 * The commenter's nick in a home row's comment line: a tap opens that user's page.
 */
public class UserClickableSpan extends ClickableSpan {

	private final String nick;
	private final String uid;

	public UserClickableSpan(String nick, String uid) {
		this.nick = nick;
		this.uid = uid;
	}

	@Override
	public void onClick(View widget) {
		LikeAvatarBinder.openCenter(widget.getContext(), null, nick, uid);
	}
}

/*
 * Builds a full-width popup from the share layout and wires its buttons. The three share targets
 * all go to the one listener, which has to tell them apart by view id. Cancel only dismisses.
 */
package com.prilanex.meigua.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prilanex.meigua.R;

/**
 * The share menu shown at the bottom of a screen (layout ui_social_share): Sina Weibo, WeChat
 * friend, WeChat Moments and cancel. The three targets go to the given listener; cancel closes.
 */
public class SharePopupWindow extends PopupWindow {

	public SharePopupWindow(Context context, View.OnClickListener itemListener) {
		// The final true makes the popup focusable, so it also receives key events such as back.
		super(View.inflate(context, R.layout.ui_social_share, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View content = getContentView();
		content.findViewById(R.id.ui_share_weibo).setOnClickListener(itemListener);
		content.findViewById(R.id.ui_share_weixin).setOnClickListener(itemListener);
		content.findViewById(R.id.ui_share_wxcircle).setOnClickListener(itemListener);
		content.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A transparent background together with outside-touchable lets a touch outside the popup
		// dismiss it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}
}

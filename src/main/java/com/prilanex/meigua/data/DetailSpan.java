/*
 * Clickable span whose handler reads the notice from the clicked view's tag and starts the detail
 * page from the adapter's activity. Its draw state forces a fixed colour and underline instead of
 * the theme's link colour.
 */
package com.prilanex.meigua.data;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.prilanex.meigua.activity.ContentActivity;
import com.prilanex.meigua.data.pojo.NotificationSystemInfo;

/**
 * The "查看详情" link of a system notice: opens its page (ContentActivity, extra "msgInfo") with the
 * notice the adapter tagged on the text view.
 */
class DetailSpan extends ClickableSpan {
	final MsgNotifySystemAdapter adapter;

	DetailSpan(MsgNotifySystemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View widget) {
		// Precondition: the adapter must tag the text view with a NotificationSystemInfo, or this
		// cast fails.
		NotificationSystemInfo info = (NotificationSystemInfo) widget.getTag();
		Intent intent = new Intent(adapter.mActivity, ContentActivity.class);
		intent.putExtra("msgInfo", info);
		adapter.mActivity.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Keeps the orange underline set by the adapter's spans.
		ds.setColor(0xFFFF6600);
		ds.setUnderlineText(true);
	}
}

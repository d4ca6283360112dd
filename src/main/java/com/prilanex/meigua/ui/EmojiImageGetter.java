/*
 * An Html.ImageGetter for EmojiTextView that resolves an img source as the name of a drawable
 * resource in the app package.
 */
package com.prilanex.meigua.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Supplies the drawable named by an emoji's img source, sized to the text.
 */
class EmojiImageGetter implements Html.ImageGetter {
	private final EmojiTextView view;

	EmojiImageGetter(EmojiTextView view) {
		this.view = view;
	}

	@Override
	public Drawable getDrawable(String source) {
		Context context = view.getContext();
		int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
		// An unknown name yields null instead of a drawable.
		if (id == 0) {
			return null;
		}
		Drawable drawable = context.getResources().getDrawable(id);
		int size = (int) view.getTextSize();
		// The image is square at the text size in pixels, so 42 px text gives a 42x42 image sized
		// like the letters.
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}
}

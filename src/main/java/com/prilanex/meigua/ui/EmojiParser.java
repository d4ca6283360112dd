/*
 * Converts text one code point at a time into HTML for EmojiTextView, whose image getter resolves
 * the generated names.
 */
package com.prilanex.meigua.ui;

import android.text.TextUtils;

/**
 * Turns text into HTML for EmojiTextView: each emoji becomes an img tag naming the drawable
 * "emoji_" + its code point in hex; line breaks become br and the rest is escaped.
 */
class EmojiParser {

	static String toHtml(String text) {
		if (text == null) {
			// A null text gives an empty string.
			return "";
		}
		StringBuilder html = new StringBuilder();
		// Steps by code point, so a surrogate pair counts as one character.
		for (int i = 0; i < text.length();) {
			int cp = text.codePointAt(i);
			// Only characters above U+FFFF become images: U+1F600 gives src emoji_1f600, in
			// lowercase hex.
			if (Character.isSupplementaryCodePoint(cp)) {
				html.append("<img src=\"emoji_").append(Integer.toHexString(cp)).append("\"/>");
			} else if (cp == '\n') {
				html.append("<br>");
			} else {
				// Escaping keeps characters such as < and & from being read as markup.
				html.append(TextUtils.htmlEncode(new String(Character.toChars(cp))));
			}
			i += Character.charCount(cp);
		}
		return html.toString();
	}
}

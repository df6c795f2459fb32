/*
 * Stand-in for the Umeng SNS share SDK's text helpers:
 * resolving a message id, turning the composer's HTML (Html.toHtml, emoticons as <img src="id">)
 * into the plain status text, and counting that text's characters.
 */
package com.umeng.api.core;

import android.content.Context;
import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StatusText {
	private static final Pattern IMAGE = Pattern.compile("<img\\s+src=[\"']?(\\d+)[\"']?\\s*/?>");

	private StatusText() {
	}

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	/** Emoticon images become their text codes; other markup and entities become plain text. */
	public static String toPlainText(String html) {
		Matcher matcher = IMAGE.matcher(html);
		StringBuffer text = new StringBuffer();
		while (matcher.find()) {
			String code = "";
			int id = Integer.parseInt(matcher.group(1));
			for (int i = 0; i < Emoticons.DRAWABLE_IDS.length; i++)
				if (Emoticons.DRAWABLE_IDS[i] == id)
					code = Emoticons.CODES[i];
			matcher.appendReplacement(text, Matcher.quoteReplacement(Html.escapeHtml(code)));
		}
		matcher.appendTail(text);
		return Html.fromHtml(text.toString()).toString().trim();
	}

	public static int countChars(String html) {
		return toPlainText(html).length();
	}
}

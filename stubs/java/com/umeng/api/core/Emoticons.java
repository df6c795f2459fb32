/*
 * Stand-in for the Umeng SNS share SDK's emoticon table: the drawables of the
 * composer's emoticon panel and, at the same index, the text code each one is sent as.
 */
package com.umeng.api.core;

import com.prinodor.yuer.R;

public final class Emoticons {
	public static final int[] DRAWABLE_IDS = { R.drawable.umeng_face_smile, R.drawable.umeng_face_laugh,
			R.drawable.umeng_face_love, R.drawable.umeng_face_cute, R.drawable.umeng_face_shy,
			R.drawable.umeng_face_surprise, R.drawable.umeng_face_cry, R.drawable.umeng_face_angry };
	public static final String[] CODES = { "[微笑]", "[哈哈]", "[爱你]", "[可爱]", "[害羞]", "[吃惊]", "[流泪]", "[生气]" };

	private Emoticons() {
	}
}

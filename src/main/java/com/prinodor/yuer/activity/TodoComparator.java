package com.prinodor.yuer.activity;

import java.util.Comparator;
import java.util.Date;

import com.prinodor.yuer.data.PhotoDetail;
import com.prinodor.yuer.helper.AppUtils;

/**
 * Orders to-dos so items whose date is today sort before the others, otherwise by likes (highest first).
 */
final class TodoComparator implements Comparator {

	final MomTaskActivity activity;

	TodoComparator(MomTaskActivity activity) {
		this.activity = activity;
	}

	public final int compare(Object lhs, Object rhs) {
		int result;
		// The arguments are swapped on purpose; left is rhs and right is lhs.
		PhotoDetail left = (PhotoDetail) rhs;
		PhotoDetail right = (PhotoDetail) lhs;
		String a1 = left.getExtra();
		String a2 = right.getExtra();
		// Today's date formatted so it can be compared with the date part of extra.
		String d = AppUtils.formatDate(new Date());
		int l1 = left.getLikes();
		int l2 = right.getLikes();
		if ("".equals(a1))
			if ("".equals(a2))
				result = l1 - l2;
			else {
				// Keeps only the text before the first space, e.g. "2020-01-02 10:00" becomes
				// "2020-01-02"; no space or a leading space keeps it all.
				int index = a2.indexOf(" ");
				if (index != -1 && index != 0)
					a2 = a2.substring(0, index).trim();
				if (a2.equals(d))
					result = -1;
				else
					result = l1 - l2;
			}
		else if ("".equals(a2)) {
			
			int index = a1.indexOf(" ");
			if (index != -1 && index != 0)
				a1 = a1.substring(0, index).trim();
			if (a1.equals(d))
				result = 1;
			else
				result = l1 - l2;
		} else {
			int index = a1.indexOf(" ");
			if (index != -1 && index != 0)
				a1 = a1.substring(0, index).trim();
			index = a2.indexOf(" ");
			if (index != -1 && index != 0)
				a2 = a2.substring(0, index).trim();
			// Both today or neither today falls back to likes; if only one is today, that one
			// decides.
			if (a1.equals(d)) {
				if (a2.equals(d))
					result = l1 - l2;
				else
					result = 1;
			} else if (a2.equals(d))
				result = -1;
			else
				result = l1 - l2;
		}
		return result;

	}
}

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
		// The arguments are swapped into left and right, so leftLikes - rightLikes is rhs minus
		// lhs. With lhs at 5 likes and rhs at 2, the result is -3 and the 5-like item sorts first.
		PhotoDetail left = (PhotoDetail) rhs;
		PhotoDetail right = (PhotoDetail) lhs;
		String leftDate = left.getExtra();
		String rightDate = right.getExtra();
		String today = AppUtils.formatDate(new Date());
		int leftLikes = left.getLikes();
		int rightLikes = right.getLikes();
		if ("".equals(leftDate))
			if ("".equals(rightDate))
				result = leftLikes - rightLikes;
			else {
				int index = rightDate.indexOf(" ");
				// A space at index 0, or no space at all, leaves the date whole, and then it
				// matches today only if the entire string equals it.
				if (index != -1 && index != 0)
					rightDate = rightDate.substring(0, index).trim();
				if (rightDate.equals(today))
					result = -1;
				else
					result = leftLikes - rightLikes;
			}
		else if ("".equals(rightDate)) {
			
			int index = leftDate.indexOf(" ");
			if (index != -1 && index != 0)
				leftDate = leftDate.substring(0, index).trim();
			if (leftDate.equals(today))
				result = 1;
			else
				result = leftLikes - rightLikes;
		} else {
			int index = leftDate.indexOf(" ");
			if (index != -1 && index != 0)
				leftDate = leftDate.substring(0, index).trim();
			index = rightDate.indexOf(" ");
			if (index != -1 && index != 0)
				rightDate = rightDate.substring(0, index).trim();
			if (leftDate.equals(today)) {
				if (rightDate.equals(today))
					result = leftLikes - rightLikes;
				else
					result = 1;
			} else if (rightDate.equals(today))
				result = -1;
			else
				result = leftLikes - rightLikes;
		}
		return result;

	}
}

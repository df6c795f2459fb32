/*
 * Orders BabyMoment objects by getPhotoDate parsed as a long; for example, dates 200 and 100
 * compare as -1, so 200 sorts ahead.
 */
package com.prinodor.yuer.activity;

import com.prinodor.yuer.data.BabyMoment;

import java.util.Comparator;

public final class MomentDateComparator implements Comparator {
    final MomentAdapter adapter;

    public MomentDateComparator(MomentAdapter paramMomentAdapter) {
	this.adapter = paramMomentAdapter;
    }

    // newest moments first
    @Override
    public final int compare(Object lhs, Object rhs) {
	// Both dates are parsed again on every comparison, and an unparsable date throws and aborts
	// the whole sort.
	if (Long.parseLong(((BabyMoment) lhs).getPhotoDate()) > Long
		.parseLong(((BabyMoment) rhs).getPhotoDate()))
	    return -1;
	// Equal dates give 0, so the order keeps the sort contract.
	return Long.parseLong(((BabyMoment) lhs).getPhotoDate()) == Long
		.parseLong(((BabyMoment) rhs).getPhotoDate()) ? 0 : 1;
    }
}

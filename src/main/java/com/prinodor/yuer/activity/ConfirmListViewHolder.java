/*
 * Holds the views of one confirm list row; it is created once per inflated row and stored as its
 * tag, so getView can rebind without looking the views up again.
 */
package com.prinodor.yuer.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.yuer.view.ExpandableTextView;

final class ConfirmListViewHolder {
    View timeLayout;
    TextView timeText;
    ExpandableTextView contentView;
    ImageView iconView;
    View expandView;
    final ConfirmListAdapter adapter;
    ConfirmListViewHolder(ConfirmListAdapter confirmlistadapter) {
        adapter = confirmlistadapter;
    }
}

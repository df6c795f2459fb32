/*
 * Caches the views of one moment row, so a recycled row skips findViewById; it is stored as the
 * row's tag.
 */
package com.prinodor.yuer.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class MomentViewHolder {
    TextView dateText;
    ImageView addressIcon;
    ImageView thumbnail;
    LinearLayout detailLayout;
    TextView detailText;
    ImageView activityIcon;
}

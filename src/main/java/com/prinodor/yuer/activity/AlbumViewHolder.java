/*
 * Caches one album cell's views and its current group, and is stored as the cell's tag.
 */
package com.prinodor.yuer.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.yuer.data.PhotoGroup;

final class AlbumViewHolder {
    PhotoGroup album;
    ImageView cover;
    TextView name;
    TextView count;
}

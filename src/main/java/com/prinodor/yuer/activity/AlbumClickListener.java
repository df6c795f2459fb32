/*
 * Opens BabyMomentAlbumActivity for a tapped album cell, passing the PhotoGroup held in the cell's
 * AlbumViewHolder tag under the extra key babyMomentAlbum.
 */
package com.prinodor.yuer.activity;

import android.content.Intent;
import android.view.View;

final class AlbumClickListener implements View.OnClickListener {
    final AlbumAdapter adapter;

    AlbumClickListener(AlbumAdapter adapter) {
	this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
	Intent intent = new Intent(this.adapter.context,
		BabyMomentAlbumActivity.class);
	intent.putExtra("babyMomentAlbum", ((AlbumViewHolder) view
		.getTag()).album);
	this.adapter.context.startActivity(intent);
    }
}

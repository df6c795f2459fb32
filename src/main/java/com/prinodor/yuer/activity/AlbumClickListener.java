package com.prinodor.yuer.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the album screen for the album held in the clicked view's holder.
 */
final class AlbumClickListener implements View.OnClickListener {
    final AlbumAdapter adapter;

    AlbumClickListener(AlbumAdapter paramAlbumAdapter) {
	this.adapter = paramAlbumAdapter;
    }

    @Override
    public final void onClick(View paramView) {
	Intent localIntent = new Intent(this.adapter.context,
		BabyMomentAlbumActivity.class);
	// The album is taken from the holder tag at click time, not when the view was bound.
	localIntent.putExtra("babyMomentAlbum", ((AlbumViewHolder) paramView
		.getTag()).album);
	this.adapter.context.startActivity(localIntent);
    }
}

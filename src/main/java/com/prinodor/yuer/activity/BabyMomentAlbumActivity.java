/*
 * Shows the moments of one album, passed in the intent as a PhotoGroup under the key
 * babyMomentAlbum, in a grid of square thumbnails and opens a tapped moment full size. Thumbnails
 * load without blocking: getView shows whatever drawable ImageLoader has ready, or a default
 * picture, and tags each cell with the thumbnail path so that onImageLoaded can find the cell
 * later. A tap stores the album's list on the application before ImageViewActivity starts, so that
 * screen can page through the same moments.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.stats.agent.StatAgent;
import com.prinodor.yuer.ImageCallback;
import com.prinodor.yuer.ImageLoader;
import com.prinodor.yuer.R;
import com.prinodor.yuer.data.BabyMoment;
import com.prinodor.yuer.data.PhotoGroup;

import java.util.List;

/**
 * 宝宝时光相册：一个相册（PhotoGroup）里的时光缩略图，点开后大图浏览
 */
public class BabyMomentAlbumActivity extends Activity implements
		AdapterView.OnItemClickListener, ImageCallback {

	private GridView photoGrid;
	private BaseAdapter photoAdapter;
	private List photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_moment_album);
		// The intent must carry the album under this key; photos keeps the album's list, and the
		// adapter and onItemClick both read it by position.
		PhotoGroup album = (PhotoGroup) getIntent().getSerializableExtra("babyMomentAlbum");
		photos = album.getPhotos();
		((TextView) findViewById(R.id.tvAlbumTitle)).setText(album.getName() + " (" + photos.size()
				+ getString(R.string.moment_album_count) + ")");
		// One third of the screen width less 8 pixels per square cell, e.g. 720 px wide gives 232
		// px cells; it is final so the anonymous adapter can read it.
		final int cellSize = getResources().getDisplayMetrics().widthPixels / 3 - 8;
		photoGrid = (GridView) findViewById(R.id.gvAlbumMoments);
		photoAdapter = new BaseAdapter() {
			public int getCount() {
				return photos.size();
			}

			public Object getItem(int position) {
				return photos.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				BabyMoment moment = (BabyMoment) photos.get(position);
				ImageView cell = (ImageView) convertView;
				// A recycled cell keeps its size and scale type, so only a new one is set up here.
				if (cell == null) {
					cell = new ImageView(BabyMomentAlbumActivity.this);
					cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
					cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				// the tag lets onImageLoaded find the cell of a picture loaded later
				cell.setTag(moment.getThumbnailPath());
				// A null result leaves the default picture in place until onImageLoaded gets a
				// drawable for the tagged path.
				Drawable drawable = ImageLoader.getInstance().getSmallDrawableAsync(moment,
						BabyMomentAlbumActivity.this);
				if (drawable != null)
					cell.setImageDrawable(drawable);
				else
					cell.setImageResource(R.drawable.moment_gallery_default);
				return cell;
			}
		};
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(this);
	}

	public void onImageLoaded(Drawable drawable, String path) {
		// A cell that was recycled for another moment carries another path, so it is not found and
		// a late picture is dropped instead of landing in the wrong cell.
		ImageView cell = (ImageView) photoGrid.findViewWithTag(path);
		if (cell != null && drawable != null)
			cell.setImageDrawable(drawable);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// ImageViewActivity pages through the album moments kept on the application
		((YuerApplication) getApplicationContext()).setAlbumMoments(photos);
		Intent intent = new Intent(this, ImageViewActivity.class);
		intent.setAction("com.prinodor.yuer.activity.BabyMomentAlbumActivity");
		intent.putExtra("babyMomentBean", (BabyMoment) photos.get(position));
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatAgent.onPause(this);
	}
}

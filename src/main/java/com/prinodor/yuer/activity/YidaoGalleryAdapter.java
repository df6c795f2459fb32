/*
 * Supplies the guide gallery with one page per entry in the activity's backgrounds array. getView
 * either reuses a recycled view through GalleryViewHolder or inflates a layout chosen by screen
 * width. It then resets the page to gray dots with the forward and start buttons hidden, and turns
 * the page's own dot red. Page 0 also shows the forward arrow, pages 1 and 2 show only their dot,
 * and every later page lights the fourth dot and shows the start button.
 */
package com.prinodor.yuer.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prinodor.yuer.R;

final class YidaoGalleryAdapter extends BaseAdapter {

	final YidaoActivity activity;
	private LayoutInflater inflater;

	public YidaoGalleryAdapter(final YidaoActivity activity){
		super();
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}

	public final int getCount() {
		return activity.backgrounds.length;
	}

	/**
	 * There are no item objects; the position alone identifies a page.
	 */
	public final Object getItem(int position){
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(final int position, View convertView, ViewGroup parent) {
		GalleryViewHolder holder;
		View view;
		// A recycled view carries its holder in the tag that is set when it is first inflated.
		if(convertView != null) {
			view = convertView;
			holder = (GalleryViewHolder) view.getTag();
		}else{
			holder = new GalleryViewHolder(this);
			// A screen width under 800 picks the mdpi layout.
			if(activity.screenWidth< 800){
				view = inflater.inflate(R.layout.yidao_gallery_mdpi_item, null);
			}else{
				view = inflater.inflate(R.layout.yidao_gallery_item, null);
			}
			holder.background = view.findViewById(R.id.yidao_bg_view);
			holder.startUseImage = (ImageView) view.findViewById(R.id.start_use_im);
			holder.image1 = (ImageView) view.findViewById(R.id.yidao_image_1);
			holder.image2 = (ImageView) view.findViewById(R.id.yidao_image_2);
			holder.image3 = (ImageView) view.findViewById(R.id.yidao_image_3);
			holder.image4 = (ImageView) view.findViewById(R.id.yidao_image_4);
			holder.forwardImage = (ImageView) view.findViewById(R.id.forward_iv);
			view.setTag(holder);
		}

		// New listeners are attached on every call and replace those left from the view's earlier
		// position.
		holder.forwardImage.setOnClickListener(new ScrollToFirstClickListener(this));
		holder.startUseImage.setOnClickListener(new StartUseClickListener(this));
		// Every dot and button is reset first, because a recycled view still shows the state of
		// its previous page.
		holder.image1.setImageResource(R.drawable.gray_point);
		holder.image2.setImageResource(R.drawable.gray_point);
		holder.image3.setImageResource(R.drawable.gray_point);
		holder.image4.setImageResource(R.drawable.gray_point);
		holder.startUseImage.setVisibility(View.GONE);
		holder.forwardImage.setVisibility(View.GONE);
		holder.background.setBackgroundResource(activity.backgrounds[position]);
		if(position == 0){
			holder.forwardImage.setVisibility(View.VISIBLE);
			holder.image1.setImageResource(R.drawable.red_point);
		}else if(position == 1){
			holder.image2.setImageResource(R.drawable.red_point);
		}else if(position == 2){
			holder.image3.setImageResource(R.drawable.red_point);
		}else{
			// Positions 3 and above all land here, so when there are more than four backgrounds,
			// the later pages share the fourth dot.
			holder.image4.setImageResource(R.drawable.red_point);
			holder.startUseImage.setVisibility(View.VISIBLE);
		}
		return view;
	}


}

/*
 * Backs a list view with Category items, showing each one's title in a row inflated from
 * list_item1.
 */
package com.prinodor.yuer.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinodor.yuer.R;
import com.prinodor.yuer.data.Category;

import java.util.List;

public final class MenuAdapter extends BaseAdapter
{
	final NativeMenuActivity activity;
	Context context;
	List items;

	public MenuAdapter(NativeMenuActivity activity, Context context, List items)
	{
		this.activity = activity;
		this.items = items;
		this.context = context;
	}

	public final int getCount()
	{
		// items must be non-null, since size() is called without a check.
		return this.items.size();
	}

	public final Object getItem(int position)
	{
		return this.items.get(position);
	}

	public final long getItemId(int position)
	{
		// Position doubles as the id, so an id stays tied to an item only while the list is
		// unchanged.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflates a fresh row on every call and ignores convertView, so no row is recycled; items
		// must hold Category objects or the cast fails.
		View view = LayoutInflater.from(this.context).inflate(R.layout.list_item1, null);
		((TextView)view.findViewById(R.id.menu_text)).setText(((Category)this.items.get(position)).getTitle());
		return view;
	}
}

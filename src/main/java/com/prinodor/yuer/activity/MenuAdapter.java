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

	public MenuAdapter(NativeMenuActivity activity, Context paramContext, List paramList)
	{
		this.activity = activity;
		this.items = paramList;
		this.context = paramContext;
	}

	public final int getCount()
	{
		return this.items.size();
	}

	public final Object getItem(int paramInt)
	{
		return this.items.get(paramInt);
	}

	public final long getItemId(int paramInt)
	{
		return paramInt;
	}

	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
	{
		View localView = LayoutInflater.from(this.context).inflate(R.layout.list_item1, null);
		((TextView)localView.findViewById(R.id.menu_text)).setText(((Category)this.items.get(paramInt)).getTitle());
		return localView;
	}
}

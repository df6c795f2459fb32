/*
 * Adapter for NativeGuideActivity's menu list that shows each Category's title in a list_item1
 * row. The list passed in is kept by reference, so counts and items reflect its current contents.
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

public final class GuideAdapter extends BaseAdapter
{
    final NativeGuideActivity activity;
    Context context;
    List items;

    public GuideAdapter(NativeGuideActivity nativeguideactivity, Context context1, List list)
    {
        super();
        activity = nativeguideactivity;
        items = list;
        context = context1;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        // The position serves as the id, so ids follow row order, not the category.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // A new row is inflated on every call and the recycled view is ignored; items must hold
        // Category objects or the cast throws.
        View view1 = LayoutInflater.from(context).inflate(R.layout.list_item1, null);
        ((TextView)view1.findViewById(R.id.menu_text)).setText(((Category)items.get(i)).getTitle());
        return view1;
    }
}

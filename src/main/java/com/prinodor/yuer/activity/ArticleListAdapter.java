/*
 * List adapter for NativeArticleListActivity that shows each Category's title and, on some pages,
 * dims entries already read. The constructor loads every ReadedTable record into readStates, keyed
 * by the record's count value. getView looks up each row's category id in that map. The row layout
 * and whether read marks apply depend on the activity's rootMenu, pageTitle and fromCollection
 * fields.
 */
package com.prinodor.yuer.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.yuer.R;
import com.prinodor.yuer.data.Category;
import com.prinodor.yuer.data.Counter;
import com.prinodor.yuer.provider.ReadedTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ArticleListAdapter extends BaseAdapter
{
    final NativeArticleListActivity activity;
    Context context;
    List items;
    /**
     * Maps an article id to true once read; within this class it is filled only in the
     * constructor, so articles read later show as read only after a new adapter is built.
     */
    public Map readStates;

    public ArticleListAdapter(NativeArticleListActivity nativearticlelistactivity, Context context1, List list)
    {
        readStates = new HashMap();
        activity = nativearticlelistactivity;
        items = list;
        context = context1;
        // Mark every article that has already been read
        for (Iterator iterator = ReadedTable.getAllReaded(nativearticlelistactivity).iterator(); iterator.hasNext(); readStates.put(((Counter)iterator.next()).getCount(), Boolean.valueOf(true)));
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
        // The position serves as the id, so an id follows the row's place in items, not the
        // article.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View row;
        TextView textview;
        Category category;
        // A row is inflated on every call and the recycled view argument is ignored. The rbBanshi
        // tab and the two listed page titles use list_item2; every other case uses list_item1.
        if (activity.rootMenu == R.id.rbBanshi)
            row = LayoutInflater.from(context).inflate(R.layout.list_item2, null);
        else
        if (activity.pageTitle.equals("\u5e38\u89c1\u95ee\u9898") || activity.pageTitle.equals("\u7efc\u5408\u95ee\u9898"))
            row = LayoutInflater.from(context).inflate(R.layout.list_item2, null);
        else
            row = LayoutInflater.from(context).inflate(R.layout.list_item1, null);
        textview = (TextView)row.findViewById(R.id.menu_text);
        category = (Category)ArticleListAdapter.this.items.get(i);
        textview.setText(category.getTitle());
        // && binds tighter than ||, so fromCollection matters only for the rbBanshi case; the two
        // page titles always get read marking.
        if (activity.pageTitle.equals("\u5e38\u89c1\u95ee\u9898") || activity.pageTitle.equals("\u7efc\u5408\u95ee\u9898") || !activity.fromCollection && activity.rootMenu == R.id.rbBanshi)
        {
            ImageView imageview = (ImageView)row.findViewById(R.id.ivReaded);
            // A read article gets its indicator image hidden and its title greyed; unread rows
            // keep the layout's defaults.
            if (readStates.get(category.getCategoryId()) != null && ((Boolean)readStates.get(category.getCategoryId())).booleanValue())
            {
                imageview.setVisibility(View.INVISIBLE);
                textview.setTextColor(Color.GRAY);
            }
        }
        return row;
    }
}

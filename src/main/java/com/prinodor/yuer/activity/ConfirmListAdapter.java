/*
 * Builds the rows of ConfirmListActivity's list from the activity's confirmItems. With no unread
 * item and the list not yet loaded, the single row is a screen-filling placeholder. Otherwise rows
 * use a recycled holder whose ExpandableTextView is added in code. Each bound row records unread
 * codes in pendingItems, picks an icon by level and read state, and stores an estimated height so
 * the last row of a short list can be stretched to fill the screen.
 */
package com.prinodor.yuer.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.yuer.R;
import com.prinodor.yuer.data.Announcement;
import com.prinodor.yuer.view.ExpandableTextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class ConfirmListAdapter extends BaseAdapter {
    ConfirmListActivity activity;
    /**
     * Estimated height per row position, filled in getView; only rows bound so far have an entry.
     */
    private Map holdHeights;

    public ConfirmListAdapter(ConfirmListActivity confirmlistactivity) {
        holdHeights = new HashMap();
        activity = confirmlistactivity;
    }

    /**
     * Sums the heights of every position bound so far; positions never shown add nothing, so the
     * total can be less than the list's real height.
     */
    private int totalHeight() {
        int i = 0;
        for (Iterator iterator = holdHeights.keySet().iterator(); iterator.hasNext();) {
            i += ((Integer) holdHeights.get(iterator.next())).intValue();
        }

        return i;
    }

    public final int getCount() {
        return activity.confirmItems.size();
    }
    public final Object getItem(int i) {
        return activity.confirmItems.get(i);
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        // In this state the init task has put one empty Announcement into confirmItems as its only
        // entry.
        if (activity.firstUnreadId == 0 && !activity.listLoaded) {
            // nothing new: show the placeholder row filling the screen
            view = activity.getLayoutInflater().inflate(R.layout.no_new_confirm_item, null);
            // Minimum height is the screen height minus 54 px below 800, else minus 98 px; for
            // example 1280 gives 1182.
            if (activity.screenHeight < 800)
                view.setMinimumHeight(activity.screenHeight - 54);
            else
                view.setMinimumHeight(activity.screenHeight - 98);
        } else {
            ConfirmListViewHolder confirmholder;
            // A recycled view is reused only if it carries this holder; a recycled placeholder row
            // has no tag and is inflated fresh.
            if (view != null && view.getTag() != null && (view.getTag() instanceof ConfirmListViewHolder))
                confirmholder = (ConfirmListViewHolder) view.getTag();
            else {
                view = activity.getLayoutInflater().inflate(R.layout.confirm_info_item, null);
                confirmholder = new ConfirmListViewHolder(this);
                confirmholder.timeLayout = view.findViewById(R.id.time_linear);
                confirmholder.timeText = (TextView) view.findViewById(R.id.confirm_time);
                confirmholder.iconView = (ImageView) view.findViewById(R.id.confirm_info_icon_view);
                confirmholder.expandView = view.findViewById(R.id.confirm_expand_view);
                ExpandableTextView expandabletextview = new ExpandableTextView(activity);
                expandabletextview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                expandabletextview.setEllipsis("...");
                expandabletextview.setExpandText("");
                expandabletextview.setMaxLineCount(Integer.MAX_VALUE);
                // Screens under 800 px tall get font 18 and half the padding; others get font 24.
                if (activity.screenHeight < 800) {
                    expandabletextview.setFontSize(18);
                    expandabletextview.setPadding(5, 5, 15, 5);
                } else {
                    expandabletextview.setPadding(10, 10, 30, 10);
                    expandabletextview.setFontSize(24);
                }
                expandabletextview.applyStyle();
                expandabletextview.refreshLayout();
                confirmholder.contentView = expandabletextview;
                ((LinearLayout) view.findViewById(R.id.confirm_parent_view)).addView(confirmholder.contentView);
                view.setTag(confirmholder);
            }
            Announcement item = (Announcement) activity.confirmItems.get(i);
            int l = item.getCode();
            // Unread items (order 0) add their code to pendingItems if it is not already there;
            // the add itself is done while holding that collection's lock.
            if (item.getOrder() == 0 && !activity.pendingItems.contains(Integer.valueOf(l)))
                synchronized (activity.pendingItems) {
                    activity.pendingItems.add(Integer.valueOf(l));
                }
            // Only codes in timeHeaderIds show a time header, filled from the icon URL field.
            if (activity.timeHeaderIds.contains(Integer.valueOf(l))) {
                confirmholder.timeLayout.setVisibility(View.VISIBLE);
                confirmholder.timeText.setText(item.getIconUrl());
            } else {
                confirmholder.timeLayout.setVisibility(View.GONE);
            }
            if (item.getLabel() != null && !"".equals(item.getLabel()))
                confirmholder.contentView.setContent(item.getLabel().trim());
            int j = item.getLevel();
            int k = item.getOrder();
            // icon by category, "_r" variant once the item was read
            if (j == 1) {
                if (k == 0)
                    l = R.drawable.confirm_zhishi;
                else
                    l = R.drawable.confirm_zhishi_r;
            } else if (j == 2) {
                if (k == 0)
                    l = R.drawable.confirm_chuxing;
                else
                    l = R.drawable.confirm_chuxing_r;
            } else if (j == 3) {
                if (k == 0)
                    l = R.drawable.confirm_runmama;
                else
                    l = R.drawable.confirm_runmama_r;
            } else if (j == 4) {
                if (k == 0)
                    l = R.drawable.confirm_jiari;
                else
                    l = R.drawable.confirm_jiari_r;
            } else if (j == 5) {
                if (k == 0)
                    l = R.drawable.confirm_yinshi;
                else
                    l = R.drawable.confirm_yinshi_r;
            } else if (k == 0)
                l = R.drawable.confirm_default;
            else
                l = R.drawable.confirm_default_r;
            // Every branch above assigns a drawable id, so in practice this guards only against a
            // layout without the icon view.
            if (l != 0 && confirmholder.iconView != null)
                confirmholder.iconView.setBackgroundResource(l);
            // A new listener is attached on every bind, so a recycled row always opens the popup
            // for its current item.
            confirmholder.contentView.setOnClickListener(new ConfirmItemClickListener(this, view, item));
            // A content height of 0 falls back to 64 or 84 px by screen class; otherwise 10 px is
            // added, so 120 is stored as 130.
            if (confirmholder.contentView.getContentHeight() == 0) {
                if (activity.screenHeight < 800)
                    holdHeights.put(Integer.valueOf(i), Integer.valueOf(64));
                else
                    holdHeights.put(Integer.valueOf(i), Integer.valueOf(84));
            } else {
                holdHeights.put(Integer.valueOf(i), Integer.valueOf(10 + confirmholder.contentView.getContentHeight()));
            }
            // stretch the last row so a short list still fills the screen below the header
            if (activity.confirmItems.size() < activity.pageSize && i == activity.confirmItems.size() - 1 && activity.confirmListView.getHeaderViewsCount() > 0) {
                // Example: screen 1280 and summed heights 500 give 1280-98-500-60 = 622 px; a
                // result of 0 or less sets no minimum, but the spacer is still shown.
                j = totalHeight();
                if (activity.screenHeight < 800) {
                    k = activity.screenHeight - 54 - j - 60;
                    if (k > 0)
                        confirmholder.expandView.setMinimumHeight(k);
                } else {
                    k = activity.screenHeight - 98 - j - 60;
                    if (k > 0)
                        confirmholder.expandView.setMinimumHeight(k);
                }
                confirmholder.expandView.setVisibility(View.VISIBLE);
            } else {
                // Other rows hide the spacer, since a holder may be reused from a stretched last
                // row.
                confirmholder.expandView.setVisibility(View.GONE);
            }
        }
        return view;
    }

}

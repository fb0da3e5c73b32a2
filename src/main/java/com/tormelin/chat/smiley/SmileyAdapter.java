/*
 * Backs the smiley grid with a list of items, and the position doubles as the item id. getView
 * sets each cell's image from Smileyhelper.getDrawable, which gives null for an item with neither
 * a bundled drawable nor an image file.
 */
package com.tormelin.chat.smiley;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The smileys of the grid, each shown as its image.
 */
class SmileyAdapter extends BaseAdapter {
    private final Context context;
    private final List<SmileyItem> items;

    SmileyAdapter(Context context, List<SmileyItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused; any other kind of recycled view is dropped and a new
        // ImageView is made.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setImageDrawable(Smileyhelper.getInstance().getDrawable(items.get(position)));
        return view;
    }
}

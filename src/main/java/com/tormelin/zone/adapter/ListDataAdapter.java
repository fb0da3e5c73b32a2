/*
 * Base list adapter holding a list of rows. Count, item lookup and ids all come from that list,
 * and subclasses supply the views.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListDataAdapter<D> extends BaseAdapter {
    protected String className;

    private List<D> items;
    protected Context context;
    private int checkPosition = -1;

    public ListDataAdapter(Context context) {
        this(context, null);
    }

    /**
     * Copies the input first: if it is the adapter's own list, clearing before copying would lose
     * every row. A null input simply empties the adapter.
     */
    public void replaceItems(List<D> objects) {
        List<D> source = objects != null ? new ArrayList<D>(objects) : null;
        items.clear();
        if (source != null) {
            items.addAll(source);
        }

        notifyDataSetChanged();
    }

    public ListDataAdapter(Context context, List<D> objects) {
        this.context = context;
        this.className = this.getClass().getName();

        if (objects == null) {
            items = new ArrayList<D>();
        } else {
            // Keeps the caller's list itself, so later replaceItems calls clear and refill that
            // same list.
            this.items = objects;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public D getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows its position, not its row, when the
        // data changes.
        return position;
    }

    /** Marks the row at position as the checked one; the rows are drawn again. */
    public void setCheckPosition(int position) {
        checkPosition = position;
        notifyDataSetChanged();
    }
}

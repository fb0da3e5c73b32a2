/*
 * Keeps its own copy of the gift list and a selected index, and turns each gift into a plain
 * TextView cell with a toggle background. setGifts replaces the list and resets the selection to
 * the first cell, setSelectedPosition moves the selection, and both refresh the grid. getGift is
 * the bounds-checked read for other code, while the adapter methods index the list directly.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jiasoft.novelking.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData.BookGiftInfo;

import java.util.ArrayList;

/**
 * The gifts of the reward popup: each cell the gift's price in coins (after its discount, in
 * tenths) and its message; the cell picked is marked.
 */
class GiftAdapter extends BaseAdapter {
    final Context context;
    final IDrawablePullover imagePuller;
    /**
     * Filled by copying, so adding to or removing from the caller's list later does not change
     * what is shown.
     */
    private final ArrayList<BookGiftInfo> gifts = new ArrayList<BookGiftInfo>();
    private int selected;

    /** The gifts shown in the context; the puller would fetch gift pictures, which gifts here lack. */
    GiftAdapter(Context context, IDrawablePullover imagePuller) {
        this.context = context;
        this.imagePuller = imagePuller;
    }

    void setGifts(ArrayList<BookGiftInfo> list) {
        gifts.clear();
        if (list != null) {
            gifts.addAll(list);
        }
        // The selection returns to 0 even for an empty list, where getGift(0) then gives null.
        selected = 0;
        notifyDataSetChanged();
    }

    int getSelectedPosition() {
        return selected;
    }

    /**
     * There is no range check here; getGift turns an out-of-range selection into null.
     */
    void setSelectedPosition(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /** The gift at the position, null when there is none there. */
    BookGiftInfo getGift(int position) {
        return position >= 0 && position < gifts.size() ? gifts.get(position) : null;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getGift, these throw IndexOutOfBoundsException for a position outside the list.
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return gifts.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the convert view when it is a TextView, otherwise makes a new one; padding and
        // background are set on every call either way.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        BookGiftInfo gift = gifts.get(position);
        // For example, coin 50 with discount 8 shows 50*8/10 = 40 above the message; a null
        // message leaves the second line empty.
        cell.setText(gift.coin * gift.discount / 10 + "\n" + (gift.msg == null ? "" : gift.msg));
        cell.setPadding(8, 8, 8, 8);
        cell.setBackgroundResource(R.drawable.reader_toggle_selector);
        // The selected state drives the selector background, so only the picked cell looks marked.
        cell.setSelected(position == selected);
        return cell;
    }
}

/*
 * Splits the recommendations into pages of perPage books, building each page as a new vertical
 * column of text views. setItems replaces the list and redraws; taps go to the listener that is
 * set when the tap happens.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiasoft.novelking.R;
import com.tormelin.bookshelf.BookShelfData;

import java.util.ArrayList;

/**
 * The pages of the end-of-book recommendations: each page a column of up to a page's number of
 * books (name and author), a tap on one told to the item listener.
 */
class RecommendPagerAdapter extends BaseAdapter {
    static final int BOOKS_PER_PAGE = 4;

    /** Told which recommended book was tapped. */
    interface OnItemClickListener {
        void onItemClick(RecommendItem item);
    }

    final TextViewerActivity activity;
    final int perPage;
    /**
     * The adapter keeps its own list, so later changes to the caller's list show only after
     * setItems is called again.
     */
    private final ArrayList<RecommendItem> items = new ArrayList<RecommendItem>();
    private OnItemClickListener listener;

    /** The recommendations shown with the book being read (bookInfo) at a page's number of books. */
    RecommendPagerAdapter(TextViewerActivity activity, BookShelfData.BookInfo bookInfo, int perPage) {
        this.activity = activity;
        // perPage is at least 1, which keeps the division in getCount from ever dividing by zero.
        this.perPage = Math.max(1, perPage);
    }

    void setItems(ArrayList<RecommendItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the pages again, e.g. after the end-of-book page came back into view. */
    void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up: 9 books at 4 per page give (9 + 3) / 4 = 3 pages, and no books give 0.
        return (items.size() + perPage - 1) / perPage;
    }

    @Override
    public Object getItem(int position) {
        // The item for a page is just its position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new column is built on every call; convertView is not reused.
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        // Page 2 with 9 books at 4 per page runs from 8 up to min(9, 12) = 9, so it holds one
        // book.
        for (int i = position * perPage; i < Math.min(items.size(), (position + 1) * perPage); i++) {
            final RecommendItem item = items.get(i);
            TextView book = new TextView(activity);
            // With no author the name is shown alone.
            book.setText(item.author == null ? item.name : item.name + " - " + item.author);
            book.setTextColor(activity.getResources().getColor(R.color.common_black));
            // setPadding takes pixels, so the spacing does not scale with screen density.
            book.setPadding(16, 16, 16, 16);
            book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after the pages were built
                    // still gets taps.
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
            page.addView(book);
        }
        return page;
    }
}

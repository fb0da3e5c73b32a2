/*
 * Builds a one-line gift ticker for a list row. createView turns the row's children into a gift
 * list and hands it to a pager, reused from convertView when possible. The pager shows one line at
 * a time, built by GiftAdapter, and with two or more gifts posts PagerAutoScrollTask to advance.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.bookread.ndb.format.html.HtmlTextConverter;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.adapter.FormChild;
import com.jiasoft.novelking.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The line of gifts that readers gave (LINEAR_GIFT_SCROLLING): one gift at a time, the next one
 * moving in after a pause; a tap opens the gift's book (contentHref).
 */
public class GiftScrollItemCreator extends BaseCreator<FormChild> {

    /**
     * One instance serves every line; each line carries its own gift as its style_form_data tag.
     */
    private final View.OnClickListener clickListener = new GiftScrollClickListener(this);

    @Override
    @SuppressWarnings("unchecked")
    public View createView(Context context, IDrawablePullover pullover, FormChild data, View convertView,
            ViewGroup parent) {
        MyViewPager pager = convertView instanceof MyViewPager ? (MyViewPager) convertView : new MyViewPager(context);
        List<ProtocolData.PortalItem_Style20> gifts = new ArrayList<ProtocolData.PortalItem_Style20>();
        // Every child must be a PortalItem_Style20, or the cast throws.
        for (Object item : data.children) {
            gifts.add((ProtocolData.PortalItem_Style20) item);
        }
        pager.setGifts(gifts);
        return pager;
    }

    /** The gifts' lines for the pager. */
    public class GiftAdapter {
        private final List<ProtocolData.PortalItem_Style20> gifts;

        GiftAdapter(List<ProtocolData.PortalItem_Style20> gifts) {
            this.gifts = gifts;
        }

        public int getItemCount() {
            return gifts.size();
        }

        /**
         * Builds a new TextView on each call: the gift's left text and content, joined by a space
         * and converted from HTML.
         */
        View getView(Context context, int position) {
            ProtocolData.PortalItem_Style20 gift = gifts.get(position);
            TextView line = new TextView(context);
            line.setSingleLine();
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setText(HtmlTextConverter.convert(gift.left + " " + gift.content));
            line.setTag(R.id.style_form_data, gift);
            line.setOnClickListener(clickListener);
            return line;
        }
    }

    /** Shows one gift's line at a time; PagerAutoScrollTask moves on to the next. */
    public class MyViewPager extends FrameLayout {
        int nextItem;
        /**
         * Both values are in milliseconds: three seconds between moves, and half a second per move
         * at speed 1.
         */
        long pauseDuration = 3000;
        long scrollDuration = 500;
        final Runnable autoScrollTask = new PagerAutoScrollTask(this);
        private GiftAdapter adapter;

        MyViewPager(Context context) {
            super(context);
            setMinimumHeight(AppUtils.dpToPx(40));
            int padding = AppUtils.dpToPx(10);
            setPadding(padding, 0, padding, 0);
        }

        void setGifts(List<ProtocolData.PortalItem_Style20> gifts) {
            // A pending move is cancelled first, so rebinding a reused pager never leaves two
            // tasks queued.
            removeCallbacks(autoScrollTask);
            adapter = new GiftAdapter(gifts);
            removeAllViews();
            if (gifts.isEmpty()) {
                return;
            }
            setCurrentItem(0, 0);
            // 1 % size wraps to 0 for a single gift, so nextItem stays inside the list; only two
            // or more gifts start the timer.
            nextItem = 1 % gifts.size();
            if (gifts.size() > 1) {
                postDelayed(autoScrollTask, pauseDuration);
            }
        }

        public GiftAdapter getPagerAdapter() {
            return adapter;
        }

        /** Shows the gift at item; with speed above 0 it moves in from below, speed times as fast. */
        public void setCurrentItem(int item, int speed) {
            removeAllViews();
            // The old line is discarded and a new one is built, so item must be a valid index.
            View line = adapter.getView(getContext(), item);
            addView(line, new LayoutParams(-1, -1));
            if (speed > 0) {
                // The line starts one pager height below and slides up; speed 2 gives 500 / 2 =
                // 250 ms. A speed of 0 or less shows the line in place at once.
                line.setTranslationY(getHeight());
                line.animate().translationY(0).setDuration(scrollDuration / speed).start();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // Stops the timer when the view leaves the window, so no move runs on a detached
            // pager.
            removeCallbacks(autoScrollTask);
            super.onDetachedFromWindow();
        }
    }
}

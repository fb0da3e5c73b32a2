/*
 * Builds a row that cycles through short news lines. createView reuses a row view when it can and
 * rebinds it. bind reads its settings from the first item, fills the LinearScrollView with its own
 * timer off, and starts a main-thread handler loop that calls scrollNext at the chosen interval.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.adapter.creator.widget.LinearScrollView;

import java.util.List;

/**
 * A scrolling news line (LINEAR_SCROLLING): the form's icon, then its items' texts one after the
 * other every animateTimer seconds; a press holds the line, a tap opens the first item's link.
 */
public class LinearScrollingItemCreator extends BaseCreator<FormChild> {
    public static final String TAG = LinearScrollingItemCreator.class.getName();

    private static final int MSG_SCROLL = 100;

    @Override
    public View createView(Context context, IDrawablePullover pullover, FormChild data, View convertView,
            ViewGroup parent) {
        LinearScrollingFormView view = convertView instanceof LinearScrollingFormView
                ? (LinearScrollingFormView) convertView : new LinearScrollingFormView(context, data);
        view.bind(data, pullover);
        return view;
    }

    public class LinearScrollingFormView extends LinearLayout {
        /**
         * Runs on the main looper, so scrollNext touches views on the UI thread. Each message
         * queues the next one, and only removeMessages ends the loop.
         */
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SCROLL) {
                    scrollView.scrollNext();
                    // Multiplying by a long keeps large intervals from overflowing an int.
                    sendEmptyMessageDelayed(MSG_SCROLL, intervalSeconds * 1000L);
                }
            }
        };
        int itemCount;
        int intervalSeconds;
        private final ImageView iconView;
        private final LinearScrollView scrollView;

        LinearScrollingFormView(Context context, FormChild data) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            int padding = AppUtils.dpToPx(10);
            setPadding(padding, padding, padding, padding);
            iconView = new ImageView(context);
            iconView.setOnTouchListener(new ConsumeTouchListener(LinearScrollingItemCreator.this));
            addView(iconView, new LayoutParams(AppUtils.dpToPx(20), AppUtils.dpToPx(20)));
            // The scroll view comes from the widgetCreator of the first data bound, so that
            // creator can stop it on release; a reused row keeps this same view.
            scrollView = data.widgetCreator.createScrollView(context);
            addView(scrollView, new LayoutParams(0, -2, 1));
            setOnTouchListener(new AutoScrollTouchListener(LinearScrollingItemCreator.this, this));
        }

        @SuppressWarnings("unchecked")
        void bind(FormChild data, IDrawablePullover pullover) {
            // Clears any queued scroll first, so rebinding a reused row never runs two loops.
            handler.removeMessages(MSG_SCROLL);
            List<ProtocolData.PortalItem_BaseStyle> items = data.children;
            itemCount = items.size();
            ProtocolData.PortalItem_Style13 first = itemCount > 0 ? (ProtocolData.PortalItem_Style13) items.get(0) : null;
            // No items, or an animateTimer of zero or less, falls back to 3 seconds; a timer of 5
            // gives a move every 5000 ms.
            intervalSeconds = first == null || first.animateTimer <= 0 ? 3 : first.animateTimer;
            // The icon shows only when the first item has a non-empty leftIcon.
            iconView.setVisibility(first == null || first.leftIcon == null || first.leftIcon.isEmpty() ? GONE : VISIBLE);
            if (iconView.getVisibility() == VISIBLE) {
                pullover.pullForImageView(first.leftIcon, iconView);
            }
            scrollView.setItems(items, intervalSeconds, first == null ? 0 : first.animateType, false);
            // A tap on the row acts on the first item, which is null when there are no items.
            StyleClickBinder.bindClickListener(this, data.clickListener, NdDataConst.FormStyle.LINEAR_SCROLLING, first);
            // With a single item the line never scrolls.
            if (itemCount > 1) {
                handler.sendEmptyMessageDelayed(MSG_SCROLL, intervalSeconds * 1000L);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // Ends the loop when the row leaves the window.
            handler.removeMessages(MSG_SCROLL);
            super.onDetachedFromWindow();
        }
    }
}

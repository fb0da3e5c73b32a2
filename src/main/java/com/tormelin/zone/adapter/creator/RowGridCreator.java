/*
 * Shows up to four entries of a FormChild side by side in one row, each entry holding a left title
 * and an optional right text. createView builds the whole nested layout in code the first time and
 * keeps every cell in a RowGridHolder tagged on the root. bindData then fills the entries from the
 * children and shows them according to spanCount. The background depends on whether the entries
 * carry right text and on the row's orderID.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import changdu.android.support.v7.widget.LinearLayoutCompat;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.jiasoft.novelking.R;

import java.lang.reflect.Array;
import java.util.List;

public class RowGridCreator extends BaseCreator<FormChild> {
    private static final int ROW_COUNT = 4;
    private static final int ROW_HEIGHT_DP = 45;

    /**
     * The most recently bound FormChild, shared by every row this creator serves.
     */
    private FormChild item;

    /**
     * Children must be PortalItem_Style3 instances, since every cell cast assumes it.
     */
    protected void bindData(RowGridHolder holder, Object item, IDrawablePullover d, Context context) {
        this.item = (FormChild) item;
        final List<ProtocolData.PortalItem_BaseStyle> items = this.item.children;
        final int totoalCount = items.size();

        for (int i = 0; i < ROW_COUNT; i++) {
            if (i < totoalCount) {
                // The root background is set once per present entry, so the last present entry
                // among the four decides it. When that entry has right text, even orderIDs use one
                // selector and odd ones the other; otherwise the plain item selector is used.
                if (!TextUtils.isEmpty(((ProtocolData.PortalItem_Style3) items.get(i)).right)) {
                    holder.root.setBackgroundResource(this.item.orderID % 2 == 0 ? R.drawable.bg_other_style_item_selector
                            : R.drawable.bg_mix_style_item_selector);
                } else {
                    holder.root.setBackgroundResource(R.drawable.bg_style_item_selector);
                }

                for (int j = 0; j < 2; j++) {
                    switch (j) {
                        case 0:
                            holder.cells[i][j].setSingleLine();
                            holder.cells[i][j].setText(((ProtocolData.PortalItem_Style3) items.get(i)).left);
                            holder.cells[i][j].setTextSize(16);
                            holder.cells[i][j].setEllipsize(TextUtils.TruncateAt.END);
                            holder.cells[i][j].setTextColor(context.getResources().getColorStateList(R.color.title_text_selector));
                            break;
                        case 1:
                            holder.cells[i][j].setEllipsize(TextUtils.TruncateAt.END);

                            holder.cells[i][j].setSingleLine();
                            holder.cells[i][j].setText(((ProtocolData.PortalItem_Style3) items.get(i)).right);
                            // 40 is raw pixels, not dp, so the right inset varies with screen
                            // density.
                            holder.cells[i][j].setPadding(0, 0, 40, 0);
                            holder.cells[i][j].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            // An empty right text hides its cell, so the left cell takes the
                            // entry's full width under the equal weights.
                            holder.cells[i][j].setVisibility(TextUtils.isEmpty(((ProtocolData.PortalItem_Style3) items
                                    .get(i)).right) ? View.GONE : View.VISIBLE);
                            break;
                    }
                }

                StyleClickBinder.bindItemClick(holder.rows[i], this.item, items.get(i));
                holder.rows[i].setBackgroundResource(R.drawable.bg_style_item_selector);
            }
            // spanCount caps the visible entries. With spanCount 3 and 2 children, entries 0 and 1
            // show, entry 2 is invisible and entry 3 is gone. Entries past the children keep text
            // from an earlier bind but are never visible.
            holder.rows[i].setVisibility(i >= this.item.spanCount ? View.GONE : (i >= totoalCount ? View.INVISIBLE : View.VISIBLE));
        }
    }

    @Override
    public View createView(Context context, IDrawablePullover d, FormChild data, View contentView, ViewGroup parent) {
        RowGridHolder holder = null;


        View convertView;
        // The cast assumes any ViewHolder tag here is a RowGridHolder.
        if (contentView != null && contentView.getTag() instanceof ViewHolder) {
            convertView = contentView;
            holder = (RowGridHolder) contentView.getTag();
        } else {
            LinearLayoutCompat ll = new LinearLayoutCompat(context);
            View view = ll;
            // Minimum height of 45dp, converted to pixels.
            view.setMinimumHeight(AppUtils.dpToPx(ROW_HEIGHT_DP));

            holder = new RowGridHolder();
            holder.root = view;

            // A 4 by 2 array: four entries, each with a left cell and a right cell.
            holder.cells = (TextView[][]) Array.newInstance(TextView.class, new int[]{4, 2});
            holder.rows = new LinearLayoutCompat[4];
            for (int i = 0; i < ROW_COUNT; i++) {
                holder.rows[i] = new LinearLayoutCompat(context);
                // One params object serves both cells: zero width, match-parent height and weight
                // 1, so the two cells split the entry evenly.
                LinearLayoutCompat.LayoutParams llp = new LinearLayoutCompat.LayoutParams(0, -1, 1f);
                holder.rows[i].setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < 2; j++) {
                    holder.cells[i][j] = new TextView(context);
                    holder.cells[i][j].setGravity(Gravity.CENTER);
                    holder.rows[i].addView(holder.cells[i][j], llp);
                }
                // Each entry likewise gets zero width and weight 1 in the outer layout, so the
                // four share its width.
                LinearLayoutCompat.LayoutParams lp1 = new LinearLayoutCompat.LayoutParams(0, -1, 1.0f);
                holder.rows[i].setBackgroundResource(R.drawable.bg_style_item_selector);
                // Vertical padding of 40 raw pixels on each entry.
                holder.rows[i].setPadding(0, 40, 0, 40);
                ll.addView(holder.rows[i], lp1);
            }
            ll.setDividerDrawable(context.getResources().getDrawable(R.drawable.line_row_new_style_repeat));
            // dividers between the rows only
            ll.setShowDividers(2);

            view.setTag(holder);
            convertView = view;
        }

        bindData(holder, data, d, context);

        return convertView;
    }

    public class RowGridHolder implements com.tormelin.zone.adapter.creator.ViewHolder {
        public View root;
        public TextView[][] cells;
        public LinearLayoutCompat[] rows;
    }
}

/*
 * Renders a FormChild's children as a horizontally paged strip of book covers inside a
 * PagerLayout. createView either reuses a tagged view or builds a new pager with a PageAdapter,
 * and bindData then hands the children and column count to that adapter. The adapter derives the
 * page count from the total count and columns and recycles page views through a stack. Each page
 * is a fixed row of five cover slots, of which only the first columns are used. Row height is
 * fixed from the default cover drawable plus room for text.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.jiasoft.novelking.R;

import java.util.ArrayList;
import java.util.List;

public class PageBinder extends BaseCreator<FormChild> {

    public final static String TAG = PageBinder.class.getName();

    /**
     * The FormChild last passed to bindData; it is shared across all pager rows of this binder and
     * read by PageRowHolder for click binding.
     */
    private FormChild item;

    protected void bindData(PagerHolder holder, FormChild data, IDrawablePullover d, Context context) {

        // Data is pushed into the adapter only when a different FormChild instance arrives;
        // binding the same instance again skips setData.
        if (this.item != data) {
            this.item = data;
            ArrayList<ProtocolData.PortalItem_BaseStyle> children = (ArrayList<ProtocolData.PortalItem_BaseStyle>) this.item.children;
            // Passes children.size() as the count and spanCount as the column count; a spanCount
            // of zero or less falls back to 5 or 4 columns inside setData.
            holder.adapter.setData(children.size(), item.spanCount, children);
        }
        // Called on every bind, whether or not the data changed.
        holder.adapter.g();
    }

    @Override
    public View createView(Context context, IDrawablePullover d, FormChild data, View contentView, ViewGroup parent) {
        PagerHolder holder = null;
        View convertView;
        // Any ViewHolder tag passes this check, but the cast assumes it is a PagerHolder. A view
        // made by another creator would throw ClassCastException.
        if (contentView != null && contentView.getTag() instanceof ViewHolder) {
            convertView = contentView;
            holder = (PagerHolder) contentView.getTag();
        } else {
            PagerLayout pagerLayout = new PagerLayout(context);
            convertView = pagerLayout;
            // Height is fixed by computeItemHeight rather than wrapping content.
            pagerLayout.setLayoutParams(createLayoutParams(context));
            pagerLayout.setDampingSupport(true);
            pagerLayout.setOnPagerChangedListener(new PagerOwnerListener(this));
            holder = new PagerHolder();
            PageAdapter adapter = new PageAdapter(context, d);
            pagerLayout.setAdapter(adapter);

            holder.pager = pagerLayout;
            holder.adapter = adapter;
            // Clearing item makes the bindData call that follows load data into this fresh
            // adapter, even if the same FormChild was bound last.
            item = null;
            convertView.setTag(holder);
        }
        bindData(holder, data, d, context);
        return convertView;
    }

    /**
     * Sums the default cover drawable's intrinsic height, 30sp and 56dp, each rounded to whole
     * pixels by adding 0.5 and truncating. At a density and font scale of 2 with a 200px cover,
     * that is 200 + 60 + 112 = 372px.
     */
    private int computeItemHeight(Context context) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();

        final int tmpHeight =
                context.getResources().getDrawable(BookCoverLayout.CoverType.getResId(BookCoverLayout.CoverType.DEFAULT)).getIntrinsicHeight();

        //预留场出来的高度
        final int minDesingHeightInPixfels = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                30, dm) + 0.5);

        final int inDesingTextHeightPixfels = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                56, dm) + 0.5);

        final int desiredHeight = tmpHeight + minDesingHeightInPixfels
                + 0
                + inDesingTextHeightPixfels;

        return desiredHeight;
    }

    public AbsListView.LayoutParams createLayoutParams(Context context) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        lp.height = computeItemHeight(context);
        return lp;
    }

    private class PageAdapter extends changdu.android.support.v4.view.d {

        /**
         * Every page view always has five cover slots; columns decides how many of them show
         * items.
         */
        private static final int PAGE_SIZE = 5;

        public PageAdapter(Context context, IDrawablePullover d) {
            this.context = context;
            this.d = d;
        }

        /**
         * A count of zero or less falls back to the list size, or to 0 for a null list. A row
         * value of zero or less falls back to 5 columns on tablets and 4 otherwise.
         */
        public void setData(int cnt, int row, ArrayList<ProtocolData.PortalItem_BaseStyle> list) {
            this.totalCount = cnt <= 0 ? (list != null ? list.size() : 0) : cnt;
            if (isTabletLayout()) {
                this.columns = row <= 0 ? 5 : row;
            } else {
                this.columns = row <= 0 ? 4 : row;
            }
            this.items = list;
        }

        /**
         * Same defaulting rules as setData, for callers that have the data at construction time.
         */
        public PageAdapter(Context context, long totalCount, int row, ArrayList<ProtocolData.PortalItem_BaseStyle> list, IDrawablePullover d) {
            this.context = context;
            this.d = d;
            this.totalCount = totalCount <= 0 ? (list != null ? list.size() : 0) : totalCount;
            if (isTabletLayout()) {
                this.columns = row <= 0 ? 5 : row;
            } else {
                this.columns = row <= 0 ? 4 : row;
            }
            this.items = list;
        }

        private long totalCount = 0l;

        private int columns = 4;

        /**
         * Page views removed by b(container, position, object) wait here and are reused last-in
         * first-out when b(container, position) needs a page.
         */
        private List<View> recycledViews = new ArrayList<View>(2);

        private Context context;

        private ArrayList<ProtocolData.PortalItem_BaseStyle> items;

        private IDrawablePullover d;

        /**
         * Ceiling division of totalCount by the items per page. For example, 9 items over 4
         * columns gives 3 pages. Both branches divide by the same columns used in bindPage.
         */
        @Override
        public int e() {
            int pageCount;
            if (isTabletLayout()) {
                pageCount = (int) (totalCount % columns == 0 ? totalCount / columns : totalCount / columns + 1);
            } else {
                pageCount = (int) (totalCount % columns == 0 ? totalCount / columns : totalCount / columns + 1);
            }
            return pageCount;

        }

        /**
         * A page matches its key only when both are the same object, because b(container,
         * position) returns the page view itself as the key.
         */
        @Override
        public boolean a(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int a(Object object) {
            return -2;
        }

        /**
         * Only View objects are detached and recycled; anything else is ignored.
         */
        @Override
        public void b(final ViewGroup container, final int position, final Object object) {
            if (object != null && object instanceof View) {
                View view = (View) object;
                container.removeView(view);
                recycledViews.add(view);
            }
        }


        @Override
        public void a(ViewGroup container, int position, Object object) {

            super.a(container, position, object);
        }

        @Override
        public Object b(ViewGroup container, int position) {
            View view = null;
            // Takes the most recently recycled page if there is one, otherwise builds a new one;
            // either way the page is rebound for this position.
            if (recycledViews.size() > 0) {
                view = recycledViews.remove(recycledViews.size() - 1);
            }

            if (view == null) {
                view = createPageView();
            }

            container.addView(view);

            ((PageRowHolder) view.getTag()).bindPage(position, columns, items);

            return view;
        }

        /**
         * Builds one page of five covers, each preceded by an equal-weight spacer, plus one
         * trailing spacer, so the leftover width splits into six equal gaps around the covers.
         */
        private View createPageView() {
            PageRowHolder pageHolder = new PageRowHolder();

            final LinearLayout pageLayout = new LinearLayout(context);
            pageLayout.setOrientation(LinearLayout.HORIZONTAL);
            pageLayout.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);


            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.weight = 1.0f;
            pageHolder.covers = new StyleBookCoverView[PAGE_SIZE];
            pageHolder.dividers = new View[PAGE_SIZE];
            for (int i = 0; i < PAGE_SIZE; i++) {
                View holdView = new View(context);
                pageLayout.addView(holdView, lp1);

                StyleBookCoverView coverView = new StyleBookCoverView(context);
                coverView.setDefaultBookCoverResId(BookCoverLayout.CoverType.getResId(BookCoverLayout.CoverType.DEFAULT));
                pageLayout.addView(coverView);

                pageHolder.covers[i] = coverView;
                // Cover ids are offset from one resource id by slot index, so they are distinct
                // within the page.
                pageHolder.covers[i].setId(R.id.gwet_widget_content_container + i);
                // The spacer before each cover is stored as its divider so bindPage hides it
                // together with the cover; the trailing spacer is never hidden.
                pageHolder.dividers[i] = holdView;
                if (i == PAGE_SIZE - 1) {
                    View rowRightView = new View(context);
                    pageLayout.addView(rowRightView, lp1);
                }
            }

            pageLayout.setTag(pageHolder);

            return pageLayout;
        }

        /**
         * Reports the same page count as e().
         */
        @Override
        public int d() {
            return e();
        }

        /**
         * Tablet means the shorter screen side is at least 1200 pixels, with one specific device
         * model string excluded; this decides the default column count.
         */
        public boolean isTabletLayout() {
            boolean isTabletLayout = Math.min(context.getResources().getDisplayMetrics().heightPixels, context
                    .getResources().getDisplayMetrics().widthPixels) >= 1200 && !Build.MODEL.equals("SM-N9109W");
            return isTabletLayout;
        }

        /**
         * Binds one page by mapping slot i to list index page * columns + i.
         */
        private class PageRowHolder {
            public void bindPage(int page, int columns, ArrayList<ProtocolData.PortalItem_BaseStyle> list) {
                final int totolCount = list.size();
                for (int i = 0; i < PAGE_SIZE; i++) {
                    // Slots at or past columns are GONE; slots within columns but past the list
                    // end are INVISIBLE, so spacing stays; the rest are VISIBLE. With 9 items, 4
                    // columns and page 2, slot 0 shows item 8, slots 1 to 3 are invisible and slot
                    // 4 is gone.
                    final boolean hasItem = i < columns;
                    ProtocolData.PortalItem_Style2 item = null;
                    int rowIndex = page * columns + i;
                    if (hasItem && rowIndex < totolCount) {
                        // Each child must be a PortalItem_Style2, or the cast throws.
                        item = (ProtocolData.PortalItem_Style2) list.get(rowIndex);
                    }

                    final int visibility = hasItem ? (item != null ? View.VISIBLE
                            : View.INVISIBLE) : View.GONE;

                    covers[i].setVisibility(visibility);
                    dividers[i].setVisibility(visibility);

                    // Empty slots keep their previous image and click binding but are not visible.
                    if (item != null) {
                        covers[i].setDrawablePullover(d);
                        covers[i].setImageUrl(item.img);
                        covers[i].setMaskImageUrl(item.maskImg);
                        covers[i].setBookName(item.title);

                        // Clicks are bound with the binder's item field, the FormChild from the
                        // latest bindData call.
                        StyleClickBinder.bindItemClick(covers[i], PageBinder.this.item, item);
                    }
                }
            }

            StyleBookCoverView[] covers;
            View[] dividers;
        }
    }

    /**
     * Tagged on the pager view so createView can find the adapter when the view is reused.
     */
    public class PagerHolder implements ViewHolder {
        public PageAdapter adapter;
        public PagerLayout pager;
    }
}
